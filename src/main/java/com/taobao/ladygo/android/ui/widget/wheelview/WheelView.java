/*
 * A wheel that draws its items itself: the adapter's views are never added as children but are
 * measured, laid out and drawn onto the canvas each frame. A drag, a fling, an animated
 * setCurrentItem and the final settling all feed pixel deltas into doScroll. doScroll keeps
 * mScrollingOffset within about one row and moves mCurrentItem as rows cross the middle.
 * Animations run on a Scroller stepped by delayed Handler messages on the main looper. When a
 * scroll ends, justify settles on the nearest row and finishScrolling tells the scrolling
 * listeners, while mScrollingPerformed makes each start and finish notice fire once.
 */
package com.taobao.ladygo.android.ui.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows the adapter's items around the current one, the current item in
 * the middle between two lines, and scrolls by dragging and flinging, settling on the item nearest
 * the middle. Changing listeners hear every change of the current item; scrolling listeners hear
 * when a drag, fling or animated move starts and when the wheel has settled again.
 */
public class WheelView extends View {

    /**
     * Rows shown when setVisibleItems is not called.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length of an animated setCurrentItem in ms; justify uses half of it.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Delay between animation frames, in ms.
     */
    private static final int FRAME_DELAY = 16;
    private static final int MSG_SCROLL = 1;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Stays 0 until the first measure; scrolling and drawing wait until it is set.
     */
    private int mItemHeight = 0;
    /**
     * How far the items are drawn below their rest place while scrolling, within one item height.
     */
    private int mScrollingOffset = 0;
    /**
     * True from onScrollingStarted until onScrollingFinished, so each of those notices fires once
     * per scroll.
     */
    private boolean mScrollingPerformed = false;
    /**
     * Set while the settling scroll runs, so that its end finishes the scroll instead of settling
     * again.
     */
    private boolean mJustifying = false;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Scroller mScroller;
    /**
     * The Scroller position last applied; each frame passes only the difference to doScroll.
     */
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private boolean mDragging = false;
    private float mDownY;
    private float mLastTouchY;

    /**
     * Item views reused from frame to frame, one per drawn row.
     */
    private final List<View> mItemViews = new ArrayList<View>();
    /**
     * The view getSampleView measures, reused as the adapter's convertView on each measure.
     */
    private View mSampleView;
    private final Paint mLinePaint = new Paint();
    private final GradientDrawable mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xeeffffff, 0x33ffffff});
    private final GradientDrawable mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xeeffffff, 0x33ffffff});

    private final Handler mAnimationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onScrollFrame();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mLinePaint.setColor(0xffdddddd);
        // At least 1 px wide, even on low-density screens.
        mLinePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    /**
     * How many rows the wheel is tall.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        // onMeasure sets the height from the row count and the row height.
        requestLayout();
        invalidate();
    }

    /**
     * Shows another adapter's items. The current index is kept as it is, even past the new count;
     * the caller moves it.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mScrollingOffset = 0;
        // Views from the old adapter are dropped so none is offered to the new adapter as a
        // convertView.
        mItemViews.clear();
        mSampleView = null;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the item at index; an index outside the items is ignored. Animated, the wheel
     * scrolls there (scrolling listeners hear it); a wheel not yet laid out moves at once.
     */
    public void setCurrentItem(int index, boolean animated) {
        // The current index does nothing, so no change event fires for it.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        if (animated && mItemHeight > 0) {
            // The distance includes the current offset. Example: current 2, index 5, row height 60
            // and offset 0 give -180, so the items move up three rows, and doScroll announces each
            // new current item as the rows pass the middle.
            startScroll((mCurrentItem - index) * mItemHeight - mScrollingOffset, SCROLL_DURATION);
        } else {
            mScrollingOffset = 0;
            int old = mCurrentItem;
            mCurrentItem = index;
            notifyChanged(old, index);
            invalidate();
        }
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterating a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        if (!mScrollingPerformed) {
            mScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        mJustifying = false;
        invalidate();
        if (mScrollingPerformed) {
            // Cleared first, so a listener that scrolls this wheel again is told of it.
            mScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void startScroll(int distance, int duration) {
        // Drops any fling or settling in progress; mLastScrollerY restarts at 0 to match the
        // scroller's new origin.
        mScroller.forceFinished(true);
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, distance, duration);
        startScrolling();
        scheduleFrame();
    }

    private void scheduleFrame() {
        // Removing first keeps at most one frame pending.
        mAnimationHandler.removeMessages(MSG_SCROLL);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY);
    }

    private void onScrollFrame() {
        // computeScrollOffset returns false once the scroller has reached its end.
        boolean running = mScroller.computeScrollOffset();
        int y = mScroller.getCurrY();
        int delta = y - mLastScrollerY;
        mLastScrollerY = y;
        if (delta != 0 && doScroll(delta)) {
            // An end of the list stops the fling there.
            mScroller.forceFinished(true);
            running = false;
        }
        // A frame ends in one of three ways: another frame is scheduled, a settling scroll
        // finishes, or a drag fling or animated move settles on a row.
        if (running && !mScroller.isFinished()) {
            scheduleFrame();
        } else if (mJustifying) {
            finishScrolling();
        } else {
            justify();
        }
    }

    /**
     * Moves the items by delta px (down is positive), making the item that passes the middle the
     * current one. Past either end the items follow at most half an item; returns true when they
     * were held back there.
     */
    private boolean doScroll(int delta) {
        int itemsCount = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (itemsCount == 0 || mItemHeight == 0) {
            mScrollingOffset = 0;
            return true;
        }
        mScrollingOffset += delta;
        // Division truncates toward zero. Example: row height 60, current 4, offset 0 and delta
        // 130 give offset 130, count 2 and pos 2, leaving 10 px, so item 2 is drawn 10 px low.
        int count = mScrollingOffset / mItemHeight;
        int pos = mCurrentItem - count;
        if (pos < 0) {
            // At the top the move is cut to the rows that exist. Example: current 1 and delta 200
            // give count 1, pos 0 and offset 140, which is then held to 30.
            count = mCurrentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            // The same cut at the bottom: pos becomes the last item and count is whatever reaches
            // it.
            count = mCurrentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        int offset = mScrollingOffset - count * mItemHeight;
        int limit = mItemHeight / 2;
        boolean held = false;
        if (pos == 0 && offset > limit) {
            offset = limit;
            held = true;
        }
        if (pos == itemsCount - 1 && offset < -limit) {
            offset = -limit;
            held = true;
        }
        mScrollingOffset = offset;
        // A jump over several rows in one step sends one change event from the old index to the
        // new.
        if (pos != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = pos;
            notifyChanged(old, pos);
        }
        invalidate();
        // A drag ignores this result; the clamp alone stops the items at half a row past an end.
        return held;
    }

    /**
     * Settles on the item nearest the middle.
     */
    private void justify() {
        int itemsCount = mAdapter == null ? 0 : mAdapter.getItemsCount();
        int distance = -mScrollingOffset;
        // Moves to the neighbour once more than half a row is showing. Example: height 60 and
        // offset 35 give distance 25, so doScroll reaches 60 and moves to the item above; offset
        // 20 gives -20, back to the current item. At either end only the return is possible.
        if (mScrollingOffset > mItemHeight / 2 && mCurrentItem > 0) {
            distance = mItemHeight - mScrollingOffset;
        } else if (mScrollingOffset < -mItemHeight / 2 && mCurrentItem < itemsCount - 1) {
            distance = -mItemHeight - mScrollingOffset;
        }
        if (distance == 0) {
            // Nothing to move, so the scroll ends at once and the listeners hear it.
            finishScrolling();
            return;
        }
        mJustifying = true;
        mScroller.forceFinished(true);
        mLastScrollerY = 0;
        // The settling move takes 200 ms, half of SCROLL_DURATION.
        mScroller.startScroll(0, 0, 0, distance, SCROLL_DURATION / 2);
        scheduleFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger stops a running scroll; the wheel settles when it is lifted.
                mScroller.forceFinished(true);
                mAnimationHandler.removeMessages(MSG_SCROLL);
                mJustifying = false;
                mDownY = mLastTouchY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    // Restarting from here keeps the slop distance from showing up as a jump.
                    mLastTouchY = y;
                    startScrolling();
                }
                if (mDragging) {
                    // Truncated to whole pixels; mLastTouchY moves by the same whole amount, so
                    // the fractions carry into the next move instead of being lost.
                    int delta = (int) (y - mLastTouchY);
                    if (delta != 0) {
                        doScroll(delta);
                        mLastTouchY += delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, the unit the Scroller's fling expects.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                // Recycled after every gesture; a new tracker is obtained on the next touch.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mDragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollerY = 0;
                    // The bounds are wide enough never to stop the fling; doScroll stops it at the
                    // list's ends instead.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    scheduleFrame();
                } else if (mScrollingPerformed) {
                    justify();
                }
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true keeps the whole gesture here once the wheel has items.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int contentWidth = 0;
        View sample = getSampleView();
        if (sample != null) {
            // The sample is measured at the exact inner width when the wheel's width is exact;
            // otherwise it is unconstrained, so the wheel wraps the sample's width.
            int widthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            sample.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Every row takes this height; onDraw forces each item into it.
            mItemHeight = sample.getMeasuredHeight();
            contentWidth = sample.getMeasuredWidth();
        }
        // Example: rows 48 px, 5 visible items and no padding give a height of 240.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(contentWidth + horizontalPadding, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * An item view to take the row height from: the current item, or the first one.
     */
    private View getSampleView() {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return null;
        }
        // After setViewAdapter the current index can be past the new count, so the first item is
        // used instead.
        int index = mCurrentItem < mAdapter.getItemsCount() ? mCurrentItem : 0;
        mSampleView = mAdapter.getItem(index, mSampleView, null);
        return mSampleView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemsCount = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (itemsCount == 0 || mItemHeight == 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        // The top of the middle row; the current item rests here when the offset is 0.
        int centerTop = (getHeight() - mItemHeight) / 2;
        // With 5 rows, half is 3, so items from current − 3 to current + 3 are drawn; the extra
        // row on each side fills gaps while scrolling.
        int half = mVisibleItems / 2 + 1;
        int row = 0;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= itemsCount) {
                continue;
            }
            // Views are reused by drawn row rather than by item index, so the same view may show a
            // different item on the next frame.
            View convertView = row < mItemViews.size() ? mItemViews.get(row) : null;
            View item = mAdapter.getItem(i, convertView, null);
            if (item == null) {
                continue;
            }
            if (row < mItemViews.size()) {
                mItemViews.set(row, item);
            } else {
                mItemViews.add(item);
            }
            row++;
            // These views are never attached, so they are measured and laid out by hand before
            // every draw.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, mItemHeight);
            canvas.save();
            // Example: centerTop 96, row height 48 and offset 10 put the item after the current
            // one at 96 + 48 + 10 = 154.
            canvas.translate(left, centerTop + (i - mCurrentItem) * mItemHeight + mScrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        // The shadows fade the rows above and below the middle one, and the two lines frame the
        // middle row.
        mTopShadow.setBounds(0, 0, getWidth(), centerTop);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, centerTop + mItemHeight, getWidth(), getHeight());
        mBottomShadow.draw(canvas);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
    }
}
