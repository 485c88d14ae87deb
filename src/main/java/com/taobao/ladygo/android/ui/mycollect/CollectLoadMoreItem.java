/*
 * Holds the load-more footer's state: loading and last-page flags plus a click callback, which
 * GoodsMoreVH reads.
 */
package com.taobao.ladygo.android.ui.mycollect;

public class CollectLoadMoreItem {
    public interface OnFooterGoodsMoreClick {
        void onFooterGoodsMoreClick();
    }

    public CollectLoadMoreItem() {
    }

    public boolean isLoading = false;
    public boolean isLastItem = false;
    public OnFooterGoodsMoreClick mOnFooterGoodsMoreClick = null;
}
