/*
 * Binds the load-more footer: a spinner while loading, otherwise text that says either load more
 * or no more. A tap runs the item's callback and then sends a tracking click carrying the pager
 * position and category name from mBundle.
 */
package com.taobao.ladygo.android.ui.mycollect;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.item.viewholder.BaseViewHolder;
import com.taobao.tao.util.JuLog;

public class GoodsMoreVH extends BaseViewHolder<CollectLoadMoreItem> implements View.OnClickListener {
    private ProgressBar mProgressBar;
    private TextView mText;
    public GoodsMoreVH(Context context, View itemView) {
        super(context, itemView);
        // The whole footer row is the tap target.
        itemView.setOnClickListener(this);
        initViews(itemView);
    }

    private void initViews(View v) {
        mText = (TextView) v.findViewById(R.id.category_name);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
    }

    @Override
    public void bind(CollectLoadMoreItem item, int position) {
        boolean isLoading = item.isLoading;
        // The text is set even while loading, so it is already correct when loading ends and it is
        // shown again.
        mText.setText(item.isLastItem ? "没有更多了" : "加载更多");
        mText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (null != mItem && mItem.mOnFooterGoodsMoreClick != null) {
            mItem.mOnFooterGoodsMoreClick.onFooterGoodsMoreClick();
        }
        // Tracking is sent even when there is no item or callback.
        addUTClickPoint(v,mItem);
    }

    private void addUTClickPoint(View v, CollectLoadMoreItem item) {
        // Without a bundle the values fall back to 0 and an empty name; a bundle missing
        // "pagerPos" also yields 0 from getInt.
        Integer pagerPos = mBundle != null ? mBundle.getInt("pagerPos") : 0;
        String name = mBundle != null ? mBundle.getString("categoryName") : "";
        JParamBuilder pageItem = JParamBuilder.make(UTCtrlParam.SYP_LIST_LOAD)
            .add(ParamType.PARAM_ACTION.getName(), "ClickToLoad")
            .add(ParamType.PARAM_TITLE.getName(), name)
            .add(ParamType.PARAM_PAGER_POS.getName(), pagerPos)
            .setAsPreSpm();
        JUT.click(v, pageItem);
        JuLog.d("track", "click : " + pageItem);
    }
}
