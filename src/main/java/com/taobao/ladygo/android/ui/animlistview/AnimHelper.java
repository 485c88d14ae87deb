package com.taobao.ladygo.android.ui.animlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.taobao.ladygo.android.R;

import java.util.HashSet;

/**
 * Listens to an AbsListView's scroll events and plays mAnimation on the view with id mResId inside
 * each row that scrolls in at the bottom. All events are passed on to the listener from
 * setOnScrollListener.
 */
public class AnimHelper implements AbsListView.OnScrollListener {

    public static final int MAX_VELOCITY_OFF = 0;
    private boolean mIsScrolling = false;
    private int mFirstVisibleItem = -1;
    private int mLastVisibleItem = -1;
    private AbsListView.OnScrollListener mAdditionalOnScrollListener;

    /** Used for tracking velocity */
    private int mPreviousFirstVisibleItem = 0;
    private long mPreviousEventTime = 0;
    private double mSpeed = 0;

    /** Velocity cut off for animations */
    private int mMaxVelocity = MAX_VELOCITY_OFF;

    /** Set while the list is flinging */
    private boolean mIsFlingEvent;

    /**
     * Positions of rows already animated. Nothing in this class removes entries, so a position
     * stays skipped for as long as mOnlyAnimateNewItems is on.
     */
    private final HashSet<Integer> mAlreadyAnimatedItems = new HashSet<Integer>();

    private Animation mAnimation;
    private int mResId;

    private boolean mOnlyAnimateNewItems;
    private boolean mOnlyAnimateOnFling;

    public AnimHelper(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimListView);
        int maxVelocity = a.getInteger(R.styleable.AnimListView_max_velocity,
                MAX_VELOCITY_OFF);
        mOnlyAnimateNewItems = a.getBoolean(
                R.styleable.AnimListView_only_animate_new_items, false);
        mOnlyAnimateOnFling = a.getBoolean(R.styleable.AnimListView_only_animate_fling,
                false);
        a.recycle();

        setMaxAnimationVelocity(maxVelocity);
    }

    /**
     * Add an {@link AbsListView.OnScrollListener} that will also receive the
     * scroll events.
     * 
     * @param l
     *            Your {@link AbsListView.OnScrollListener}.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mAdditionalOnScrollListener = l;
    }

    /**
     * Receive the {@link AbsListView.OnScrollListener} callback and propagate
     * the event to the user's {@link AbsListView.OnScrollListener}.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Indicates if we need to animate the items
        boolean shouldAnimate = (mFirstVisibleItem != -1)
                && (mLastVisibleItem != -1);
        // Adapter position of the bottom visible row. For example, first 3 with 8 visible gives
        // 10.
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

        // Check if we should animate
        if (mIsScrolling && shouldAnimate) {
            // Speed is only sampled while a scroll is active and a previous onScroll has been
            // recorded.
            setVelocity(firstVisibleItem, totalItemCount);

            /*
             * Assuming item becomes visible from the bottom, we're starting
             * with the last visible item and going backwards, because Android
             * lays views from top to bottom (according to positions).
             */
            for (int i = 0; (lastVisibleItem - i) > mLastVisibleItem; i++) {

                /*
                 * Index for getChildAt() is indexed beginning with the first
                 * currently visible item at 0 ending with the last visible item
                 * at (visible_count -1)
                 */
                View child = view
                        .getChildAt(lastVisibleItem - firstVisibleItem - i);
                doJazziness(child, lastVisibleItem - i, 1);
            }

        }

        else if (!shouldAnimate) {
            // Items shown before the first scroll count as already animated
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                // With mOnlyAnimateNewItems on, these rows are never animated later.
                mAlreadyAnimatedItems.add(i);
            }
        }

        // These must be stored after the loop, which compares against the previous values.
        mFirstVisibleItem = firstVisibleItem;
        mLastVisibleItem = lastVisibleItem;

        // If there is an additional OnScrollListener set, we notify it
        notifyAdditionalOnScrollListener(view, firstVisibleItem,
                visibleItemCount, totalItemCount);
    }

    /**
     * Estimate the scroll speed of the {@link AbsListView} in items per
     * second.
     */
    private void setVelocity(int firstVisibleItem, int totalItemCount) {
        // If the user didn't set a maximum velocity, we don't calculate Velocity.
        if (mMaxVelocity > MAX_VELOCITY_OFF) {
            // Speed only changes when the first visible row changes, so it is measured per row
            // scrolled past.
            if ((mPreviousFirstVisibleItem != firstVisibleItem)) {
                long currTime = System.currentTimeMillis();
                long timeToScrollOneItem = currTime - mPreviousEventTime;
                if (timeToScrollOneItem < 1) {
                    // Outside this branch, a new reading that differs from mSpeed by more than 10%
                    // moves mSpeed only 10% toward it, which smooths sudden jumps.
                    double newSpeed = (1 / (double) timeToScrollOneItem) * 1000;
                    if (newSpeed < (mSpeed * 0.9f)) {
                        // if delta less than 10% then drop speed by 10%
                        mSpeed *= 0.9f;
                    } else if (newSpeed > (mSpeed * 1.1f)) {
                        // if delta more than 10% than increase speed by 10%
                        mSpeed *= 1.1f;
                    } else {
                        // otherwise consider it the real thing
                        mSpeed = newSpeed;
                    }
                } else {
                    // Items per second from the milliseconds since the last row change. For
                    // example, 50 ms gives 1000 / 50 = 20.
                    mSpeed = (1 / (double) timeToScrollOneItem) * 1000;
                }
                mPreviousFirstVisibleItem = firstVisibleItem;
                mPreviousEventTime = currTime;
            }
        }
    }

    private double getVelocity() {
        return mSpeed;
    }

    private void doJazziness(View view, int position, int scrollDirection) {
        // Only animate while the list is being scrolled
        if (mIsScrolling) {

            // The checks run in this order, and the first one that matches skips the row. Only
            // rows that actually animate are recorded as animated.
            if (mOnlyAnimateNewItems
                    && mAlreadyAnimatedItems.contains(position)) {
                return;
            }

            // We don't want to animate when scrolling with touch.
            if (mOnlyAnimateOnFling && !mIsFlingEvent) {
                return;
            }

            // Skip when the velocity exceeds the configured limit
            if ((mMaxVelocity > MAX_VELOCITY_OFF)
                    && (mMaxVelocity < getVelocity())) {
                return;
            }

            doJazzinessImpl(view);
            mAlreadyAnimatedItems.add(position);
        }
    }

    public void setAnimation(int resId, Animation animation) {
        mResId = resId;
        mAnimation = animation;
    }

    private void doJazzinessImpl(View view) {
        // The lookup is inside the row. If there is no such view, or no animation has been set,
        // nothing happens and the position is still recorded as animated.
        View item = (View) view.findViewById(mResId);
        if (item != null && mAnimation != null) {
            // The same Animation instance is started on every row.
            item.startAnimation(mAnimation);
        }
    }

    /**
     * Receive a {@link AbsListView.OnScrollListener.onScrollStateChanged}
     * callback. This tells us if we are flinging through the
     * {@link AbsListView} or scrolling by touch.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE: {
                mIsScrolling = false;
                mIsFlingEvent = false;
                break;
            }
            case SCROLL_STATE_TOUCH_SCROLL: {
                // A touch scroll is the only state that sets mIsScrolling. A fling leaves it
                // unchanged, and only idle clears it.
                mIsScrolling = true;
                mIsFlingEvent = false;
                break;
            }
            case SCROLL_STATE_FLING: {
                mIsFlingEvent = true;
                break;
            }
            default:
                break;
        }

        // Forwarded after the internal flags are updated, so the extra listener sees the new
        // state.
        notifyAdditionalOnScrollStateChangedListener(view, scrollState);
    }

    /**
     * Note: Recycled views might appear animated because of that!
     */
    public void setShouldOnlyAnimateNewItems(boolean b) {
        mOnlyAnimateNewItems = b;
    }

    public void setShouldOnlyAnimateFling(boolean b) {
        mOnlyAnimateOnFling = b;
    }

    /**
     * @param maxAnimationVelocity
     *            The velocity limit in items per second. Items are not
     *            animated while the list scrolls faster than this. Use
     *            {@link #MAX_VELOCITY_OFF} to turn the limit off.
     */
    public void setMaxAnimationVelocity(int maxAnimationVelocity) {
        mMaxVelocity = maxAnimationVelocity;
    }

    /**
     * Notify the user's {@link AbsListView.OnScrollListener} of the
     * {@link AbsListView.OnScrollListener.onScroll} event.
     * 
     * @param view
     *            {@link AbsListView}
     * @param firstVisibleItem
     *            int
     * @param visibleItemCount
     *            int
     * @param totalItemCount
     *            int
     */
    private void notifyAdditionalOnScrollListener(AbsListView view,
            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAdditionalOnScrollListener != null)
            mAdditionalOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
    }

    /**
     * Notify the user's {@link AbsListView.OnScrollListener} of the
     * {@link AbsListView.OnScrollListener.onScrollStateChanged} event.
     * 
     * @param view
     *            {@link AbsListView}
     * @param scrollState
     *            int
     */
    private void notifyAdditionalOnScrollStateChangedListener(
            AbsListView view, int scrollState) {
        if (mAdditionalOnScrollListener != null)
            mAdditionalOnScrollListener
                    .onScrollStateChanged(view, scrollState);
    }
}
