/*
 * Lays out a header above a refreshable view in a vertical LinearLayout and turns a downward drag
 * into a header that grows with the finger. onInterceptTouchEvent decides when a drag starts, and
 * onTouchEvent turns each move into a header height and a state. setState alone changes the
 * header's look and height and calls the listener. The state moves between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH as the pull grows or shrinks. It becomes REFRESHING on a lift past the
 * content height, and returns to RESET on a shorter lift, a cancel, or onRefreshComplete.
 */
package com.taobao.ju.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container that puts a header above a refreshable view. Pulling down while the
 * refreshable view is at its top opens the header; letting go once it is fully open starts a
 * refresh and calls the OnRefreshListener. The header stays open until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull is damped: the header opens half as far as the finger moves. */
    static final float FRICTION = 2.0f;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;

    private final int mTouchSlop;
    private float mInitialY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new LoadingLayout(context);
        // Height 0 hides the header until a pull; the refreshable view below takes the remaining
        // space by its weight.
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * @return the view that is refreshed, e.g. the ListView of a PullToRefreshListView
     */
    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Closes the header after a refresh; a new pull may then start another one. */
    public final void onRefreshComplete() {
        if (mState == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    /** Creates the refreshable view; attrs are those of this view's XML tag. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** @return whether the refreshable view shows its top, so that a pull may open the header */
    protected abstract boolean isReadyForPull();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, no gesture is taken, so the refreshable view scrolls as usual.
        if (mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward move, a move within the slop, or a view not at its top leaves the
                // gesture with the child.
                if (!mIsBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                    mIsBeingDragged = true;
                    // Moving the start point by the slop makes the header open from 0 instead of
                    // jumping by the slop.
                    mInitialY += mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, and later events go to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: with a content height of 60, a finger 130 pixels below the start gives
                // 65, enough for RELEASE_TO_REFRESH; moving back above the start clamps the pull
                // to 0.
                int pull = Math.max(0, Math.round((event.getY() - mInitialY) / FRICTION));
                setHeaderHeight(pull);
                setState(pull >= mHeaderLayout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Only a real lift in the release state refreshes; a cancel always closes the
                // header.
                if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(State.REFRESHING);
                } else {
                    setState(State.RESET);
                }
                return true;
        }
        return true;
    }

    private void setState(State state) {
        // Repeated states are ignored, so the many moves within one state don't reset labels or
        // call the listener twice.
        if (state == mState) {
            return;
        }
        mState = state;
        switch (state) {
            case RESET:
                mHeaderLayout.reset();
                setHeaderHeight(0);
                break;
            case PULL_TO_REFRESH:
                mHeaderLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                mHeaderLayout.releaseToRefresh();
                break;
            case REFRESHING:
                mHeaderLayout.refreshing();
                // The header stays fully shown at its content height until onRefreshComplete sets
                // RESET.
                setHeaderHeight(mHeaderLayout.getContentSize());
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderLayout.getLayoutParams();
        // Skipping an unchanged height avoids a layout request on every move.
        if (lp.height != height) {
            lp.height = height;
            mHeaderLayout.setLayoutParams(lp);
        }
    }
}
