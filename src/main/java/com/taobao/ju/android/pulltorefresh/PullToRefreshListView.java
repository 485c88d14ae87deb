/*
 * Puts a ListView under the pull-to-refresh header and offers a few of its setters on this view,
 * passing them straight to the list.
 */
package com.taobao.ju.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh. The ListView takes the attributes of this view's XML tag
 * (divider, selector ...) and is reached through getRefreshableView().
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is built from this view's own attributes, and those include its id.
        ListView lv = new ListView(context, attrs);
        // keeps the id of the XML tag on this view only
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView lv = getRefreshableView();
        // With no children, as with an empty adapter or before layout, the list counts as being at
        // its top.
        if (lv.getChildCount() == 0) {
            return true;
        }
        // At the top means the first item is position 0 and is not scrolled above the top padding.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
