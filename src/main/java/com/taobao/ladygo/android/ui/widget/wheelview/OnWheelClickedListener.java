package com.taobao.ladygo.android.ui.widget.wheelview;

/**
 * Wheel items click listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 * (pressed and released in place before moving long enough)
 *
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked.
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
