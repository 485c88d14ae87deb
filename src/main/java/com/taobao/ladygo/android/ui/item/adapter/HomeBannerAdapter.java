/*
 * Supplies banner image pages to a ViewPager and cycles through them endlessly when there is more
 * than one banner. Pages are JuImageViews taken from a small pool that destroyItem refills. Each
 * page carries its BannerItem and its real data index as view tags. A click reads those tags back
 * and opens the item's link through PageUtil or an in-app web view. It then records click and
 * next-page tracking that includes the tab index and name set through setHomeTabInfo.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pools;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.akita.ui.adapter.AkPagerAdapter;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.index.optionMarketing.get.banner.BannerItem;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.utils.ImageUrlHelper;
import com.taobao.ladygo.android.utils.PageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页Banner图
 */
public class HomeBannerAdapter extends AkPagerAdapter implements View.OnClickListener {

    /**
     * Holds at most three spare image views; SimplePool.release throws IllegalStateException if
     * the same instance is already pooled and returns false when the pool is full.
     */
    private Pools.SimplePool<JuImageView> mPool = new Pools.SimplePool<JuImageView>(3);

    /**
     * Used only as the context for click tracking; views and activity starts use the adapter's
     * mContext.
     */
    private Activity mActivity = null;

    /**
     * 当前HomeActivity显示的Tab页面索引
     */
    public int homeTabIndex = 0;

    /**
     * 当前HomeActivity显示的Tab页面名称
     */
    public String homeTabDisplayname = "全部";

    public HomeBannerAdapter(Activity activity, Context context) {
        super(context);
        mActivity = activity;
    }

    /**
     * Call before the user can tap a banner so the tracked tab index and name match the visible
     * tab.
     */
    public void setHomeTabInfo(int index, String displayName) {
        this.homeTabIndex = index;
        this.homeTabDisplayname = displayName;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        JuImageView imageView = null;
        // With an empty or null list no page is added and null is returned.
        if (mData != null && mData.size() > 0) {
            // Wraps the virtual pager position onto the real list, e.g. position 7 with 3 banners
            // gives index 1; this wrapped index is what the position tag stores.
            position %= mData.size();

            BannerItem item = (BannerItem) mData.get(position);

            // Reuses a pooled view when one is free, otherwise builds a fresh one.
            imageView = mPool.acquire();
            if (imageView == null) {
                imageView = newJuImageView(position);
            }

            imageView.setImageUrl(ImageUrlHelper.processUrl(item.picUrl, ImageUrlHelper.Type.BANNER));
            imageView.setTag(R.id.adapter_item_id, item);
            imageView.setTag(R.id.adapter_item_pos, position);
            imageView.setOnClickListener(this);
            container.addView(imageView);
        }

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The view is detached before it is pooled, so a reused view never still has a parent when
        // instantiateItem adds it again.
        mPool.release((JuImageView) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void addAll(List items) {
        super.addAll(items);

        int count = items.size();
        if (count > 0) {
            // Builds one view per item but offers only the first three to the pool; the rest are
            // discarded.
            for (int i = 0; i < count; i++) {
                JuImageView iv = newJuImageView(i);
                if (i < 3)
                    mPool.release(iv);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Builds a full-size view that stretches the picture and shows the default brand picture while
     * loading and on error; the index argument is not read.
     */
    private JuImageView newJuImageView(int i){
        JuImageView imageView = new JuImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setDefaultImageId(R.drawable.pic_brand_default);
        imageView.setErrorImageId(R.drawable.pic_brand_default);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }
    @Override
    public int getCount() {
        // 如果轮播数量大于1，则返回Integer.MAX_VALUE，来达到循环轮播效果；
        // 如果轮播数量小于等于1，则直接返回轮播数量，只轮播一次。
        return (mData == null || mData.size() > 1) ? Integer.MAX_VALUE : mData.size();
    }

    @Override
    public void onClick(View v) {
        // Tags were written in instantiateItem, so every page view carries its item and index.
        BannerItem item = (BannerItem) v.getTag(R.id.adapter_item_id);

        if (item != null) {

            // 无法直接打开的url使用内置webview
            if (!PageUtil.startByUrl(mContext, item.href)) {
                // Links PageUtil cannot open go to the built-in web view, which receives the href
                // as "entry_url".
                Intent i = new Intent(mContext, LadygoWindVaneActivity.class);
                i.putExtra("entry_url", item.href);
                mContext.startActivity(i);
            }

            // “点击”相关的track
            JParamBuilder param = JParamBuilder
                    .make(UTCtrlParam.SYP_LIST_HEADER_BANNER)
                    .add(ParamType.PARAM_URL.getName(), item.href)
                    .add(ParamType.PARAM_ACTION.getName(),"click")
                    .add(ParamType.PARAM_PAGER_POS.getName(), homeTabIndex)
                    .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname)
                    .add(ParamType.PARAM_POS.getName(), (Integer) v.getTag(R.id.adapter_item_pos));

            // Tracking runs after navigation has started, whichever path opened the link.
            JUT.click(mActivity, param);

            // “页面跳转”相关的track
            Map<String, String> pageParam = new HashMap<String, String>();
            // The click's spm value is carried into the next page's tracking.
            pageParam.put(ParamType.PARAM_SPM_URL.getName(), param.getSpm());
            JUT.updateNextPage(pageParam);
        }
    }
}
