package com.taobao.ladygo.android.ui.widget.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p> The onScrollingStarted() method is called when the wheel is started scrolling
 * <p> The onScrollingFinished() method is called when the wheel is stopped scrolling
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling is started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling is finished.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
