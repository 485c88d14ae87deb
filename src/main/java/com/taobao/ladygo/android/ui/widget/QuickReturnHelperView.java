/*
 * RelativeLayout that scrolls its own content vertically between offset 0 and the height of the
 * quick return container, following finger drags. onMeasure makes the layout taller by that
 * child's height so the area stays filled when it is scrolled away. dispatchTouchEvent watches
 * each gesture without consuming it: during a move it scrolls in step with the drag, and on
 * release it animates to fully shown or fully scrolled through SmoothScrollRunnable. Nothing
 * slides until setSlideEnable(true).
 */
package com.taobao.ladygo.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.minisite.IOnViewScrollListener;

/**
 * @className QuickReturnHelperView
 * @description QuickReturnView拓展类
 */
public class QuickReturnHelperView extends RelativeLayout {
    /**
     * Its height bounds the scroll offset: 0 shows it fully, its height scrolls it completely
     * away.
     */
    private View mQuickView; // QuickReturnView
    private boolean mIsSlideEnable = false; // 是否允许滑动,默认false

    private DecelerateInterpolator mScrollAnimationInterpolator; // 插值器
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable; // 滚动动画
    private boolean mIsSmoothScrollRunning; // 是否是动画过程中
    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays 0,
     * so any movement counts as a drag.
     */
    private int mTouchSlop;

    private float mLastMoveY;
    /**
     * Reference point for measuring the drag; during a change of direction it is moved so the
     * scroll continues from its current offset.
     */
    private float mTouchDownY;

    private IOnViewScrollListener mScrollListener;

    public QuickReturnHelperView(Context context) {
        super(context);
    }

    public QuickReturnHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configPreference = ViewConfiguration.get(context);
        mTouchSlop = configPreference.getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initQuickReturnView();

        mQuickView = initQuickReturnView();
    }

    /**
     * 滚动view
     */
    protected View initQuickReturnView() {
        return findViewById(R.id.quick_return_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mQuickView != null) {
            // Uses the child's height from the previous measure pass, 0 before the first. Example:
            // a parent height of 800 with a 120 child gives an exact 920.
            super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                            + mQuickView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The event always goes on to super at the end, so children still receive every touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                mTouchDownY = ev.getY();
                mLastMoveY = ev.getY();

                break;
            case MotionEvent.ACTION_UP:
                // 动画过程中或者不允许滑动时不处理
                if (!mIsSmoothScrollRunning && mIsSlideEnable) {

                    // A release beyond the slop snaps over 300 ms: an upward drag goes to the full
                    // child height, a downward one goes to 0.
                    final float deltaY = Math.abs(ev.getY() - mTouchDownY);

                    if (deltaY > mTouchSlop) {
                        // 往上滑动
                        if (ev.getY() < mTouchDownY) {
                            // 防止重复进入
                            if (getScrollY() != mQuickView.getHeight()) {

                                smoothScrollTo(mQuickView.getHeight(), 300);
                            }
                        }
                        // 往下滑动
                        if (ev.getY() > mTouchDownY) {
                            if (getScrollY() != 0) {
                                smoothScrollTo(0, 300);
                            }
                        }

                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsSlideEnable) {
                    // 往上移动,防止在上下切换的时候快速上下移动多次
                    if (mTouchDownY > ev.getY() && mLastMoveY < ev.getY()) {
                        mTouchDownY = mLastMoveY;

                        if (getScrollY() != mQuickView.getHeight()) {
                            mTouchDownY -= mQuickView.getHeight() - getScrollY();
                        }

                    }

                    // 往下移动,防止在上下切换的时候快速上下移动多次
                    else if (mTouchDownY < ev.getY() && mLastMoveY > ev.getY()) {
                        mTouchDownY = mLastMoveY;

                        if (getScrollY() != 0) {
                            mTouchDownY += getScrollY();
                        }
                    }

                    // Direct scrolling is skipped while an animation runs so the two do not fight
                    // over the offset.
                    if (!mIsSmoothScrollRunning) {
                        final float deltaY = Math.abs(ev.getY() - mTouchDownY);// 超过最小距离

                        if (deltaY > mTouchSlop) {

                            // 往上移动,只有view没有全部显示的时候，才允许滚动
                            if (ev.getY() < mTouchDownY && getScrollY() != mQuickView.getHeight()) {
                                // 不能超过QuickView高度
                                int size = Math.min((int)(mTouchDownY - ev.getY()),
                                        mQuickView.getHeight());
                                // 防止滑动到底部的时候多次触发
                                if (getScrollY() != size) {
                                    // The listener is told with state 0 each time the offset
                                    // actually changes.
                                    scrollTo(0, size);
                                    if (mScrollListener != null)
                                        mScrollListener.onViewScrollStateChanged(this, 0);
                                }
                            }

                            else if (ev.getY() > mTouchDownY && getScrollY() != 0) { // 往下移动,不能为负值
                                int size = Math.max(
                                        mQuickView.getHeight() - (int)(ev.getY() - mTouchDownY), 0);
                                if (getScrollY() != size) {
                                    scrollTo(0, size);
                                    if (mScrollListener != null)
                                        mScrollListener.onViewScrollStateChanged(this, 0);
                                }
                            }
                        }
                    }
                }

                mLastMoveY = ev.getY();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * 滚动最外层view
     * 
     * @param newScrollValue 目标滚动位置
     * @param duration 动画时长
     */
    private void smoothScrollTo(int newScrollValue, long duration) {

        // Any running animation is cancelled first, so a new target replaces the old one.
        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }

        final int oldScrollValue = getScrollY();

        if (oldScrollValue != newScrollValue) {
            if (null == mScrollAnimationInterpolator) {
                // Created before the runnable, which copies the interpolator in its constructor.
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue,
                    duration);
            post(mCurrentSmoothScrollRunnable);
        }
    }

    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator;
        private final int mScrollToY;// 终点
        private final int mScrollFromY;// 初始
        private final long mDuration;
        /**
         * -1 marks the first run, which only records the start time and does not scroll.
         */
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
        }

        @Override
        public void run() {
            // 标识动画开始
            mIsSmoothScrollRunning = true;

            /**
             * Only set mStartTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            }

            else {

                /**
                 * We do do all calculations in long to reduce software float
                 * calculations. We use 1000 as it gives us good accuracy and
                 * small rounding errors
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Past the duration the value stays at 1000, so the interpolation reaches 1 and
                // lands exactly on the target, which ends the loop.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mScrollFromY - mScrollToY)
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;

                scrollTo(0, mCurrentY);

            }

            if (mScrollToY != mCurrentY) {
                // Reposts about every 16 ms until the target is reached.
                QuickReturnHelperView.this.postDelayed(mCurrentSmoothScrollRunnable, 16);
            }

            else {
                mIsSmoothScrollRunning = false;
            }
        }

        /**
         * Clears the running flag and removes pending posts of this runnable.
         */
        public void stop() {
            mIsSmoothScrollRunning = false;
            removeCallbacks(this);
        }
    }

    /**
     * 是否允许view滑动
     */
    public boolean isSlideEnable() {
        return mIsSlideEnable;
    }

    /**
     * 设置view滑动开关
     * 
     * @param isSlideEnable 是否允许滑动
     */
    public void setSlideEnable(boolean isSlideEnable) {
        // While false, drags and releases are ignored, but the down and last move positions are
        // still recorded.
        mIsSlideEnable = isSlideEnable;
    }

    /*
     * 设置滚动监听器
     */
    public void setOnScrollListener(IOnViewScrollListener l) {
        mScrollListener = l;
    }

    public boolean isTitleHided() {
        // True for any offset above 0, even a partial scroll.
        if (getScrollY() > 0) {
            return true;
        } else {
            return false;
        }

    }

}
