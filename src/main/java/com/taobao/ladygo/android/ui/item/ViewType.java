/*
 * Describes one kind of row for BaseRecyclerAdapter: a type number used as the RecyclerView view
 * type, a column span in the grid, the layout resource inflated for it, and a factory that wraps
 * the inflated view in a holder.
 */
package com.taobao.ladygo.android.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ladygo.android.ui.item.viewholder.BaseViewHolder;

public abstract class ViewType<VH extends BaseViewHolder<T>, T> {

    private final int mType;
    private final int mLayoutId;
    private final int mSpan;

    public ViewType(int type, int span, int layoutId) {
        mType = type;
        mSpan = span;
        mLayoutId = layoutId;
    }

    public int getType() {
        return mType;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getSpane() {
        return mSpan;
    }

    /**
     * The adapter passes in itemView already inflated from getLayoutId and not attached to the
     * parent.
     */
    public abstract VH getViewHolder(Context context, ViewGroup parent, View itemView);

}
