/*
 * ViewPager that records the selected page in a page-change listener and passes it on to an
 * optional indicator. It tracks whether a finger is down. When the finger lifts, it pushes back
 * the shared autoplay handler's pending tick by a full interval.
 */
package com.taobao.ladygo.android.ui.item.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.ladygo.android.ui.item.HomeBannerIndicator;
import com.taobao.ladygo.android.ui.main.HomeTabFragment;

/**
 * Pager of the home banner. It keeps the selected page index for the autoplay, moves the dots
 * along, tells whether a finger is on it, and restarts the autoplay countdown when the finger
 * leaves, so a banner picked by hand stays a full interval.
 */
public class BannerViewPager extends ViewPager {

    /**
     * The selected page index as the pager counts it (not folded onto the banner list).
     */
    public int currentBannerIndex = 0;

    /**
     * Optional. Without it, page changes only update currentBannerIndex.
     */
    private HomeBannerIndicator mIndicator;
    /**
     * Handler the autoplay runs on. Its what=0 messages are the ticks.
     */
    private Handler mAutoNextHandler;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean mBeingTouched = false;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the raw index. The indicator folds it onto the dots itself.
                currentBannerIndex = position;
                if (mIndicator != null) {
                    mIndicator.setCurrentPosition(position);
                }
            }
        });
    }

    public void customIndicator(HomeBannerIndicator indicator) {
        mIndicator = indicator;
        // Syncs a newly attached indicator with the page that is already selected.
        indicator.setCurrentPosition(currentBannerIndex);
    }

    public void setAutoNextHandler(Handler handler) {
        mAutoNextHandler = handler;
    }

    public boolean isBeingTouched() {
        return mBeingTouched;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mBeingTouched = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBeingTouched = false;
            // Only a running loop (one with a tick pending) is pushed back; a stopped one stays
            // stopped.
            if (mAutoNextHandler != null && mAutoNextHandler.hasMessages(0)) {
                // Removing before resending keeps only one tick pending, now a full INTERVAL from
                // the lift.
                mAutoNextHandler.removeMessages(0);
                mAutoNextHandler.sendEmptyMessageDelayed(0, HomeTabFragment.INTERVAL);
            }
        }
        // Always passed on, so the pager still handles the swipe itself.
        return super.dispatchTouchEvent(ev);
    }
}
