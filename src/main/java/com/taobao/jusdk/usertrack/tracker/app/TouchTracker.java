/*
 * A TouchDelegate placed on a leaf view that, on each touch-down, wraps the view's current
 * listener so that its next click or touch is also recorded. It reads the click listener through
 * EasyTraceClickUtil. If one exists, it is wrapped in WrappedUTOnClickListener; if not, the touch
 * listener, possibly null, is wrapped in WrappedUTOnTouchListener. The event is then forwarded to
 * the view's previous touch delegate. Because the wrappers restore the original listener when they
 * fire, this rewrapping on every touch-down keeps tracking active.
 */
package com.taobao.jusdk.usertrack.tracker.app;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.jusdk.usertrack.tracker.util.LogUtil;

/**
 * A TouchTracker wraps the TouchDelegate of a single view. It is not designed to be shared by multiple views.
 */
public class TouchTracker extends TouchDelegate {
    private static final String TAG = TouchTracker.class.getSimpleName();
    private final TouchDelegate mDelegate;
    private final View mDelegateView;

    public TouchTracker(View delegateView, TouchDelegate delegate) {
        // An empty Rect is given to the superclass. onTouchEvent is overridden without calling
        // super, so those bounds are never consulted.
        super(new Rect(), delegateView);
        // TouchDelegate doesn't provide public access to the underlying view.
        // saves it by ourselves.
        LogUtil.d(TAG, delegateView, delegate);
        this.mDelegateView = delegateView;
        this.mDelegate = delegate;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View.OnClickListener oldClickListener = EasyTraceClickUtil.getInstance().getOnClickListener(mDelegateView);

            if(oldClickListener != null){
                // AdapterViews are skipped because their item clicks are tracked through the
                // item-click wrapper. An existing wrapper is left alone to avoid nesting.
                if (oldClickListener instanceof WrappedUTOnClickListener || mDelegateView instanceof AdapterView<?>) {
                } else {
                    this.mDelegateView.setOnClickListener(new WrappedUTOnClickListener(oldClickListener));
                }
            } else {
                // Reached only when the view has no click listener, so a view never gets both
                // wrappers from the same touch-down.
                View.OnTouchListener oldTouchListener = 	EasyTraceClickUtil.getInstance().getOnTouchListener(mDelegateView);
                if (oldTouchListener instanceof WrappedUTOnTouchListener || mDelegateView instanceof AdapterView<?>) {
                } else {

                    this.mDelegateView.setOnTouchListener(new WrappedUTOnTouchListener(oldTouchListener));
                }
            }

        }
        // With no previous delegate this returns false, so the view carries on with its own touch
        // handling.
        return mDelegate != null ? mDelegate.onTouchEvent(event) : false;
    }
}
