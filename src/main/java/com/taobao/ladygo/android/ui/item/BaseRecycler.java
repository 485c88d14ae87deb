/*
 * A RecyclerView set up as a two-column grid that takes each item's column span and scroll
 * notifications from an attached BaseRecyclerAdapter. Every constructor runs init, which installs
 * the grid layout manager, a span lookup, a spacing decoration and larger recycle-pool limits. The
 * layout manager and the span lookup call getAdapter() each time they run, so the adapter can be
 * set or replaced after construction. With any other adapter type, every item takes one column and
 * no scroll state is forwarded.
 */
package com.taobao.ladygo.android.ui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.utils.HardwareUtil;

public class BaseRecycler extends RecyclerView {
    public BaseRecycler(Context context) {
        super(context);
        init();
    }

    public BaseRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Two columns. onScrollStateChanged is overridden to pass each new state to the adapter,
        // which hands it on to the view holders it has bound.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
                Adapter adapter = BaseRecycler.this.getAdapter();
                if (adapter != null && adapter instanceof BaseRecyclerAdapter) {
                    ((BaseRecyclerAdapter) adapter).onScrollStateChanged(state);
                }
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // One column is the default. The adapter's value comes from the item's ViewType;
                // for example, a span of 2 fills the whole row.
                int span = 1;
                Adapter adapter = BaseRecycler.this.getAdapter();
                if (adapter != null && adapter instanceof BaseRecyclerAdapter) {
                    span = ((BaseRecyclerAdapter) adapter).getItemSpan(i);
                }
                return span;
            }
        });
        setLayoutManager(layoutManager);
        ItemDecoration itemDecoration = new ItemDecoration() {
            // 1.5 dp is converted to pixels once, when the decoration is created.
            private final int DECORATION_SPACE = HardwareUtil.dipToPx(1.5f);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // single-span items: the left column gets spacing on its right, the right column on its left
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof GridLayoutManager.LayoutParams) {
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
                    int span = lp.getSpanSize();
                    // Only one-column items get an offset and a background; items spanning both
                    // columns keep theirs unchanged.
                    if (span == 1) {
                        // Span index 0 is the left column; in a two-column grid any other index is
                        // the right one.
                        boolean isLeft = lp.getSpanIndex() == 0;
                        if (isLeft) {
                            // The background is set while offsets are computed, so it is applied
                            // again on each layout pass and replaces whatever background the item
                            // view had.
                            view.setBackgroundResource(R.drawable.jhs_bg_recycler_item_vertical_left);
                            // Only the inner edge of each column gets space, so the two columns
                            // end up 3 dp apart (1.5 + 1.5) while the outer edges stay flush.
                            outRect.set(0, 0, DECORATION_SPACE, 0);
                        } else {
                            view.setBackgroundResource(R.drawable.jhs_bg_recycler_item_vertical_right);
                            outRect.set(DECORATION_SPACE, 0, 0, 0);
                        }
                    }
                }
            }
        };
        addItemDecoration(itemDecoration);
        RecycledViewPool recycledViewPool = getRecycledViewPool();
        if (recycledViewPool != null) {
            // View types 0 to 39 may each keep up to 10 recycled holders; types outside that range
            // keep the pool's default limit.
            for (int i = 0; i < 40; i++) {
                recycledViewPool.setMaxRecycledViews(i, 10);
            }
        }
    }
}
