/*
 * Keeps the collect list's RecyclerDataMap in two slots: collected items under KEY_DATA_ITEMLIST
 * and a one-element load-more footer under KEY_DATA_COLLECT_LOAD_MORE. Every method that changes
 * data calls notifyDataSetChanged, so the adapter redraws after each change. Select-all and edit
 * mode are written straight into each CollectItem, and CollectVH reads them when it binds.
 * mIsSelectAll is set by setSelectAll, recomputed by isAllCollectItemSelected, and applied to
 * items added later, so new pages arrive already selected while select-all is on.
 */
package com.taobao.ladygo.android.ui.mycollect;

import com.taobao.ladygo.android.model.collect.get.CollectItem;
import com.taobao.ladygo.android.model.collect.get.ItemList;
import com.taobao.ladygo.android.ui.item.BaseRecyclerAdapter;
import com.taobao.ladygo.android.ui.item.RecyclerDataMap;

import java.util.ArrayList;
import java.util.List;

public class CollectListDataHelper {
    public static final int KEY_DATA_ITEMLIST = 0;
    public static final int KEY_DATA_COLLECT_LOAD_MORE = 1;
    private final BaseRecyclerAdapter mAdapter;
    private final RecyclerDataMap mData;

    /**
     * Select-all state that survives refreshes. It is applied to incoming items in addItemList.
     */
    private boolean mIsSelectAll = false;

    public CollectListDataHelper(BaseRecyclerAdapter adapter, RecyclerDataMap data) {
        mAdapter = adapter;
        mData = data;
    }

    public void setSelectAll(boolean isSelected) {
        mIsSelectAll = isSelected;
        // The flag is stored before this guard, so a later addItemList still honors it even when
        // no list exists yet.
        if (null == mData || null == mAdapter || null == mData.get(KEY_DATA_ITEMLIST))
            return;
        List<CollectItem> itemlistObj = (List<CollectItem>) mData.get(KEY_DATA_ITEMLIST);
        for (CollectItem collectItem : itemlistObj)
            collectItem.isSelected = mIsSelectAll;
        mAdapter.notifyDataSetChanged();
    }

    public void addItemList(List<CollectItem> items, boolean post, boolean editMode, CollectItem.ClickListener clickListener) {
        if (items != null)
            for (CollectItem item : items) {
                if (mIsSelectAll) {// 全选状态，刷新时数据是新的，那么也应该是选中的
                    item.isSelected = true;
                }
                // Stamps edit mode and the click listener on each item, so CollectVH can show the
                // checkbox and forward taps.
                item.editMode = editMode;
                item.clickListener = clickListener;
            }
        // A null items list still reaches the overload below.
        addItemList(items, post);
    }

    public void addItemList(List<CollectItem> items, boolean post) {
        // When post is true, the slot gets a list of only the new items. Otherwise the stored
        // items are copied into a fresh ItemList and the new ones are appended after them, so
        // pages accumulate. Both branches pass true as addData's third argument.
        if (post) {
            ItemList newItemlist = new ItemList();
            newItemlist.append(items, mAdapter.getViewTypeSelector());
            mData.addData(KEY_DATA_ITEMLIST, newItemlist, post);
        } else {
            ItemList newItemlist = new ItemList();
            ItemList obj = (ItemList) mData.get(KEY_DATA_ITEMLIST);
            if (obj != null) {
                newItemlist.update(obj);
            }
            newItemlist.append(items, mAdapter.getViewTypeSelector());
            mData.addData(KEY_DATA_ITEMLIST, newItemlist, true);
        }
        mAdapter.notifyDataSetChanged();
    }

    public boolean isItemListEmpty() {
        // A missing data map counts as empty.
        return mData != null ? mData.isEmpty(KEY_DATA_ITEMLIST) : true;
    }

    public List<CollectItem> getItemList() {
        // Returns null, not an empty list, when there are no items.
        return isItemListEmpty() ? null : (List<CollectItem>) mData.get(KEY_DATA_ITEMLIST);
    }

    public int itemListSize() {
        return (!isItemListEmpty()) ? mData.get(KEY_DATA_ITEMLIST).size() : 0;
    }

    /**
     * 所有的收藏项目是否已经全部选中了
     */
    public boolean isAllCollectItemSelected() {
        // With no list it returns false and leaves mIsSelectAll unchanged. An empty list skips the
        // loop and counts as all selected. Example: three items with one unselected give false and
        // clear the flag.
        if (mData != null && mData.get(KEY_DATA_ITEMLIST) != null) {
            List<CollectItem> itemlistObj = (List<CollectItem>) mData.get(KEY_DATA_ITEMLIST);
            for (CollectItem collectItem : itemlistObj) {
                if (!collectItem.isSelected) {
                    mIsSelectAll = false;
                    return false;
                }
            }
            mIsSelectAll = true;
            return true;
        }
        return false;
    }

    /**
     * 设置编辑状态
     */
    public void setEditAction(boolean isEdit) {
        // Without an adapter or an item list, edit mode is not stored anywhere. Items added later
        // take their mode from addItemList's editMode argument.
        if (null == mAdapter || null == mData || null == mData.get(KEY_DATA_ITEMLIST))
            return;
        List<CollectItem> itemlistObj = (List<CollectItem>) mData.get(KEY_DATA_ITEMLIST);
        for (CollectItem collectItem : itemlistObj) {
            collectItem.editMode = isEdit;
        }
        mAdapter.notifyDataSetChanged();
    }

    public boolean isFooterGoodsMoreEmpty() {
        return mData != null ? mData.isEmpty(KEY_DATA_COLLECT_LOAD_MORE) : true;
    }

    //添加显示加载更多
    public void addFooterGoodsMore(CollectLoadMoreItem.OnFooterGoodsMoreClick listener, boolean isLoading, boolean isLastItem) {
        // Builds a new footer item and wraps it in a one-element list under its own key, so the
        // footer stays separate from the goods slot.
        CollectLoadMoreItem headItem = new CollectLoadMoreItem();
        List<CollectLoadMoreItem> list = new ArrayList<CollectLoadMoreItem>();
        headItem.mOnFooterGoodsMoreClick = listener;
        headItem.isLoading = isLoading;
        headItem.isLastItem = isLastItem;
        list.add(headItem);
        mData.addData(KEY_DATA_COLLECT_LOAD_MORE, list, true);
        mAdapter.notifyDataSetChanged();
    }

    public void removeFooterGoodsMore() {
        // The adapter is notified even when the data map is null.
        if (mData != null)
            mData.remove(KEY_DATA_COLLECT_LOAD_MORE);
        mAdapter.notifyDataSetChanged();
    }

    public void layoutFooterGoodsMore(boolean isLoading, boolean isLastItem) {
        if (mData != null) {
            List<CollectLoadMoreItem> items = (List<CollectLoadMoreItem>) mData.get(KEY_DATA_COLLECT_LOAD_MORE);
            // Updates the existing footer in place and notifies only when one is found; with no
            // footer this does nothing. The generic cast is unchecked, so the instanceof test
            // guards against another type stored in that slot.
            if (items != null && !items.isEmpty() && (items.get(0) instanceof CollectLoadMoreItem)) {
                CollectLoadMoreItem headItem = items.get(0);
                headItem.isLoading = isLoading;
                headItem.isLastItem = isLastItem;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void update(RecyclerDataMap data) {
        // The merge itself is left to RecyclerDataMap.update.
        mData.update(data);
        mAdapter.notifyDataSetChanged();
    }

    public RecyclerDataMap getData() {
        return mData;
    }
}
