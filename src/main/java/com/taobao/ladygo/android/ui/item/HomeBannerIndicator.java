/*
 * Custom view that draws one dot per banner in a centered row and marks the selected one.
 * onMeasure sizes the view to fit the dots plus padding. onDraw folds the stored position onto the
 * dot count to pick the marked dot. Both setters trigger a redraw, and changing the count also
 * triggers a new measure.
 */
package com.taobao.ladygo.android.ui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the home banner, one per banner, the current one drawn solid. The pager
 * reports its raw page index, which is folded onto the dots (page 502 of 3 banners is dot 1).
 */
public class HomeBannerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp and 6 dp turned into pixels with the screen density.
     */
    private final float mRadius;
    private final float mGap;
    /**
     * Zero or less means nothing is drawn and the content width is 0.
     */
    private int mNumOfCircles;
    private int mPosition;

    public HomeBannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    public void setNumOfCircles(int num) {
        mNumOfCircles = num;
        requestLayout();
        invalidate();
    }

    /**
     * Called by BannerViewPager when a page is selected.
     */
    public void setCurrentPosition(int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with 3 dots at density 2, so radius 6 and gap 12: 3*12 + 2*12 = 60 px wide, 12
        // px high.
        int width = mNumOfCircles <= 0 ? 0
                : (int) Math.ceil(mNumOfCircles * 2 * mRadius + (mNumOfCircles - 1) * mGap);
        int height = (int) Math.ceil(2 * mRadius);
        // resolveSize keeps this size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumOfCircles <= 0) {
            return;
        }
        // Folds the raw pager position onto the dots.
        int selected = mPosition % mNumOfCircles;
        float total = mNumOfCircles * 2 * mRadius + (mNumOfCircles - 1) * mGap;
        // Centers the row. Example: width 100 and total 60 give x = 20 + 6 = 26, the first dot's
        // center.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mNumOfCircles; i++) {
            // The selected dot is drawn in one color and the others in another.
            mPaint.setColor(i == selected ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Moves one diameter plus one gap to the next center.
            x += 2 * mRadius + mGap;
        }
    }
}
