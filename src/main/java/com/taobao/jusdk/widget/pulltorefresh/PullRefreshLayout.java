/*
 * Layout that moves its one content child down as the user pulls, with the header drawn in the gap
 * above it. Touches are intercepted only while the content is at its top. Each move turns the
 * finger's travel into mOffset, requests a layout that places header and content by that offset,
 * and updates the pull state. Release, setRefreshing and the end of a refresh all animate mOffset
 * to 0 or to the header height. Every state change goes through setState, so the header always
 * shows the current RefreshState.
 */
package com.taobao.jusdk.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-down-to-refresh container of one scrolling child. Pulling the child down from its top
 * shows the header (a JuRefreshHeaderGroup with arrow, progress and text) above it; releasing
 * once the header is fully shown starts a refresh, which the listener hears. setRefreshing(false)
 * ends it and the header slides away.
 */
public class PullRefreshLayout extends ViewGroup {

    public enum RefreshState {
        /** header hidden */
        STATE_NORMAL,
        /** pulled, not far enough to refresh on release */
        STATE_PULL_DOWN,
        /** pulled far enough: releasing starts a refresh */
        STATE_CAN_OPEN,
        /** refreshing, the header stays shown */
        STATE_REFRESHING
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The pull moves the content by half the finger's way. */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length in milliseconds of every offset animation, whether sliding to the refresh position or
     * back to zero.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Created and added as a child in the constructor, so it is among the children and getTarget
     * has to skip it.
     */
    private IRefreshHeaderGroup mHeader;
    /**
     * The first child that is not the header. It is looked up once and then kept, so a child added
     * later is never picked up.
     */
    private View mTarget;
    /**
     * Stays 0 until setMaxMeasureH is called. It is the header's measured height and also the
     * offset the content rests at while refreshing.
     */
    private int mMaxMeasureH;
    /**
     * How far in pixels the content is moved down: 0 when the header is hidden, mMaxMeasureH while
     * refreshing.
     */
    private int mOffset;
    private RefreshState mState = RefreshState.STATE_NORMAL;
    private OnRefreshListener mListener;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    /**
     * Y of the ACTION_DOWN. Pull distances are measured from it.
     */
    private float mInitialY;
    /**
     * Set once the finger has moved down more than the touch slop. From then on onTouchEvent
     * handles the gesture instead of the child.
     */
    private boolean mBeingDragged;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new JuRefreshHeaderGroup(context, this, 0);
        mHeader.addViewInParent(this);
    }

    public static int convertDpToPixel(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Height of the header, which is also how far the content must be pulled to refresh.
     */
    public void setMaxMeasureH(int h) {
        mMaxMeasureH = h;
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private boolean isRefreshing() {
        return mState == RefreshState.STATE_REFRESHING;
    }

    /**
     * Shows or hides the refreshing header. The listener is not called: it hears only refreshes
     * the user starts.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // notify is false, so a refresh started from code never reaches the listener.
            startRefresh(false);
        } else if (mState != RefreshState.STATE_NORMAL) {
            // Stops the progress animation before the header slides away, so it does not keep
            // spinning while hidden.
            mHeader.progressAnimaStop();
            setState(RefreshState.STATE_NORMAL);
            animateOffsetTo(0);
        }
    }

    private void startRefresh(boolean notify) {
        if (mState != RefreshState.STATE_REFRESHING) {
            setState(RefreshState.STATE_REFRESHING);
            mHeader.progressAnimaStart();
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        }
        // Runs even when already refreshing, which moves the header back to its full height, for
        // example after a partial drag.
        animateOffsetTo(mMaxMeasureH);
    }

    private void setState(RefreshState state) {
        mState = state;
        mHeader.setRefreshState(state);
    }

    private View getTarget() {
        if (mTarget == null) {
            // Finds the first non-header child in child order.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader.getHeaderView()) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content gets exactly the padded size of this layout. The header gets the same width
        // and mMaxMeasureH as its height.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        mHeader.onMeasureView(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mMaxMeasureH, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Example with mMaxMeasureH 120: at mOffset 0 the header spans top-120 to top, out of
        // sight above the content. At mOffset 120 it spans top to top+120 and the content starts
        // at top+120.
        int right = r - l - getPaddingRight();
        // The header sits right above the content, which is moved down by the pull.
        mHeader.onLayoutView(changed, left, top + mOffset - mMaxMeasureH, right, top + mOffset);
        View target = getTarget();
        if (target != null) {
            target.layout(left, top + mOffset, right, top + mOffset + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // The pull is only taken over when the content cannot scroll further up, no refresh is
        // running, and the view is enabled. Otherwise the child keeps all touches.
        if (!isEnabled() || target == null || isRefreshing() || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel counts. Moving the finger up never starts a drag.
                if (ev.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Subtracting the slop makes the pull start at 0 rather than jump. With slop 16, a
                // finger 100 px below mInitialY gives (100-16)*0.5 = 42 px of offset. Upward
                // travel is clamped to 0.
                moveTo(Math.max(0, (int) ((ev.getY() - mInitialY - mTouchSlop) * DRAG_RATE)));
                if (mMaxMeasureH > 0) {
                    // The guard avoids dividing by zero before a header height is set. The percent
                    // is capped at 1 once the pull passes the header height.
                    mHeader.setPercent(Math.min(1f, (float) mOffset / mMaxMeasureH), false);
                }
                // Recomputed on every move, so pulling back above the threshold drops
                // STATE_CAN_OPEN again.
                setState(mOffset >= mMaxMeasureH ? RefreshState.STATE_CAN_OPEN : RefreshState.STATE_PULL_DOWN);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // Releasing fully pulled starts a user refresh, which notifies the listener. A
                // shorter pull slides back to 0.
                if (mState == RefreshState.STATE_CAN_OPEN) {
                    startRefresh(true);
                } else {
                    setState(RefreshState.STATE_NORMAL);
                    animateOffsetTo(0);
                }
                return true;
        }
        // Every other action is consumed while a drag is in progress.
        return true;
    }

    private void moveTo(int offset) {
        // Skips the layout pass when the offset has not changed.
        if (offset != mOffset) {
            mOffset = offset;
            requestLayout();
        }
    }

    private void animateOffsetTo(int offset) {
        // Cancels any running slide so two animators never write mOffset at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset, so a slide that begins mid-pull continues from where the
        // content is.
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
