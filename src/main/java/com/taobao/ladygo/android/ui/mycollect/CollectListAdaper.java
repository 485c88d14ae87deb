/*
 * Backs the list of collected goods and maps each data object to one of two view types: a goods
 * card built by CollectVH or a load-more footer built by GoodsMoreVH. The adapter is its own
 * ViewTypeSelector, so getViewType decides the type for every row. A Bundle filled once in the
 * constructor holds the pager position, category name and page type, and getExtralBundle exposes
 * it.
 */
package com.taobao.ladygo.android.ui.mycollect;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.collect.get.CollectItem;
import com.taobao.ladygo.android.ui.item.BaseRecyclerAdapter;
import com.taobao.ladygo.android.ui.item.ViewType;
import com.taobao.ladygo.android.ui.item.ViewTypeSelector;

public class CollectListAdaper extends BaseRecyclerAdapter implements ViewTypeSelector {

    /**
     * View type for CollectItem rows; it inflates lg_collect_item and wraps the view in a
     * CollectVH.
     */
    ViewType GoodsViewType = new ViewType<CollectVH, CollectItem>(1, 1, R.layout.lg_collect_item) {
        @Override
        public CollectVH getViewHolder(Context context, ViewGroup parent, View convertView) {
            return new CollectVH(context, convertView);
        }
    };

    /**
     * View type for the CollectLoadMoreItem footer; it uses the shared load-more footer layout
     * with a GoodsMoreVH.
     */
    ViewType CollectLoadMoreViewType = new ViewType<GoodsMoreVH, CollectLoadMoreItem>(2, 2, R.layout.list_loadmore_footer) {
        @Override
        public GoodsMoreVH getViewHolder(Context context, ViewGroup parent, View convertView) {
            return new GoodsMoreVH(context, convertView);
        }
    };

    private final Bundle mBundle = new Bundle();

    public CollectListAdaper(Context context, int pagerPos, String name) {
        super(context);
        mBundle.putInt("pagerPos", pagerPos);
        mBundle.putString("categoryName", name);
        mBundle.putString("pagetype", "myCollect");
        // Registers this adapter as the selector, so rows are typed by getViewType below.
        setViewTypeSelector(this);
    }

    @Override
    public ViewType getViewType(Object object) {
        // Any object that is neither kind, null included, falls back to the goods card type.
        ViewType viewType = GoodsViewType;// default
        if (object instanceof CollectItem) {
            viewType = GoodsViewType;
        } else if (object instanceof CollectLoadMoreItem) {
            viewType = CollectLoadMoreViewType;
        }
        return viewType;
    }

    @Override
    public Bundle getExtralBundle() {
        return mBundle;
    }
    
}
