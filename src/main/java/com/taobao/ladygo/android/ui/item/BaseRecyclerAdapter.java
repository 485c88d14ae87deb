/*
 * Adapter that turns flat positions in a RecyclerDataMap into view holders built by ViewType
 * objects. getItemViewType asks the ViewTypeSelector for a ViewType for each item object and
 * registers it, which lets onCreateViewHolder find the layout and holder factory by type number.
 * Every holder that gets bound is remembered, and lifecycle calls (resume, stop, destroy) and
 * scroll-state changes are passed to all of them. setDataMap and setViewTypeSelector need to be
 * called before items are shown.
 */
package com.taobao.ladygo.android.ui.item;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ladygo.android.ui.item.viewholder.BaseViewHolder;
import com.taobao.tao.util.JuLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Null until setDataMap is called; getItemCount reports 0 while it is null.
     */
    private RecyclerDataMap mRecyclerDataMap = null;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Keyed by ViewType.getType(); a later ViewType with the same number replaces the earlier one.
     */
    private Map<Integer, ViewType> mViewTypes = new HashMap<Integer, ViewType>();
    /**
     * A set, so a holder bound many times is stored once. Holders stay here after recycling until
     * onDestroy clears the set.
     */
    private Set<BaseViewHolder> mViewHolders = new HashSet<BaseViewHolder>();
    private ViewTypeSelector mViewTypeSelector = null;
    /**
     * The last state received by onScrollStateChanged. It is copied into each holder when it is
     * bound, so newly bound holders know whether the list is moving.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setDataMap(RecyclerDataMap recyclerDataMap) {
        mRecyclerDataMap = recyclerDataMap;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewType vt = mViewTypes.get(viewType);
        BaseViewHolder viewHolder = null;
        // A type number that was never registered is logged and yields a null holder.
        if (vt != null) {
            View view = mLayoutInflater.inflate(vt.getLayoutId(), viewGroup, false);
            viewHolder = vt.getViewHolder(mContext, viewGroup, view);
        } else {
            JuLog.e("list", "未注册相应的viewtype");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder vh, int i) {
        RecyclerDataMap.Item item = getItem(i);
        // Positions the data map cannot resolve give a null item, and nothing is bound.
        if (item != null) {
            mViewHolders.add(vh);
            // Set before bind so that bind can check whether the list is scrolling.
            vh.mScrollState = mScrollState;
            vh.bind(item.object, i, item, getExtralBundle());
        }
    }

    public Bundle getExtralBundle() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerDataMap.Item item = getItem(position);
        if (mViewTypeSelector != null) {
            ViewType vt = mViewTypeSelector.getViewType(item.object);
            if (vt != null) {
                // ViewTypes are registered lazily here, per item, which makes them known before
                // onCreateViewHolder asks for that type.
                registerViewType(vt);
                return vt.getType();
            }
        }
        // Without a selector or a match, the base adapter's default type is used.
        return super.getItemViewType(position);
    }

    /**
     * Column span for the grid layout. If there is no selector, no item or no matching ViewType,
     * the span is 1.
     */
    public int getItemSpan(int position) {
        RecyclerDataMap.Item item = getItem(position);
        int span = 1;
        if (mViewTypeSelector != null && item != null) {
            ViewType vt = mViewTypeSelector.getViewType(item.object);
            if (vt != null) {
                span = vt.getSpane();
            }
        }
        return span;
    }

    public RecyclerDataMap.Item getItem(int pos) {
        return mRecyclerDataMap.getItem(pos);
    }

    @Override
    public int getItemCount() {
        return mRecyclerDataMap == null ? 0 : mRecyclerDataMap.getDataSize();
    }

    public void registerViewType(ViewType viewType) {
        mViewTypes.put(viewType.getType(), viewType);
    }

    public void setViewTypeSelector(ViewTypeSelector viewTypeSelector) {
        this.mViewTypeSelector = viewTypeSelector;
    }

    public ViewTypeSelector getViewTypeSelector() {
        return mViewTypeSelector;
    }

    /**
     * Returns a snapshot list, so callers can iterate it while the set changes.
     */
    public List<BaseViewHolder> getViewHoldes() {
        List<BaseViewHolder> viewHolders = new ArrayList<BaseViewHolder>();
        viewHolders.addAll(mViewHolders);
        return viewHolders;
    }

    public void onResume() {
        if (mViewHolders != null) {
            for (BaseViewHolder vh : mViewHolders) {
                vh.onResume();
            }
        }
    }

    public void onStop() {
        if (mViewHolders != null) {
            for (BaseViewHolder vh : mViewHolders) {
                vh.onStop();
            }
        }
    }

    public void onDestroy() {
        if (mViewHolders != null) {
            for (BaseViewHolder vh : mViewHolders) {
                vh.onDestroy();
            }
            // Cleared after destroying, so later resume, stop or scroll calls no longer reach
            // destroyed holders.
            mViewHolders.clear();
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    public void onScrollStateChanged(int scrollState) {
        mScrollState = scrollState;
        if (mViewHolders != null) {
            for (BaseViewHolder vh : mViewHolders) {
                vh.onScrollStateChanged(scrollState);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow(holder.itemView);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow(holder.itemView);
    }
}
