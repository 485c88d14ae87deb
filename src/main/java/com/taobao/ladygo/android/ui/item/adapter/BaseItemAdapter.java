/*
 * Abstract list adapter base that owns a flat list of items and the click listener its subclasses
 * use. Paging appends to the list, clear empties it, and neither notifies the list view.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the item list adapters made by ItemAdapterFactory. It holds the flat item list the
 * subclasses bind; how items map to rows is up to each subclass.
 */
public abstract class BaseItemAdapter extends BaseAdapter {

    /**
     * Item types are mixed, so the list is typed Object and subclasses cast as they bind.
     */
    protected List<Object> mData = new ArrayList<Object>();

    /**
     * Click listener the two-column adapters set on their cells and buttons.
     */
    protected View.OnClickListener mOnClickLiStener;

    /**
     * Appends a page of items. The caller notifies the list.
     */
    public void addData(Collection<? extends Object> list) {
        // addAll throws a NullPointerException on a null collection. An empty page changes
        // nothing.
        mData.addAll(list);
    }

    /**
     * Drops every item. The caller notifies or detaches the list.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * The adapter's own list, so callers can change it in place.
     */
    public List<Object> getData() {
        // After changing the list, the caller must call notifyDataSetChanged itself.
        return mData;
    }

    /**
     * Forwarded by the list fragments from their scroll listener. Does nothing by default.
     */
    public void onScrollStateChanged(ListView view, int scrollState) {
    }
}
