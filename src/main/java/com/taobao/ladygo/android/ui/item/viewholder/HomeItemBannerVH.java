/*
 * Fills the banner area of a home header view from a list of banner items, and hides the container
 * when the list is null or empty. For a non-empty list it sizes the pager to the full screen width
 * at a 120:375 height ratio. It then builds a HomeBannerAdapter that carries the tab index and
 * name, sets the indicator's circle count, and picks a start page. Call setHomeTabInfo before
 * setView, because the adapter copies the tab info when it is created.
 */
package com.taobao.ladygo.android.ui.item.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.index.optionMarketing.get.banner.BannerItem;
import com.taobao.ladygo.android.ui.item.HomeBannerIndicator;
import com.taobao.ladygo.android.ui.item.adapter.HomeBannerAdapter;
import com.taobao.ladygo.android.ui.item.banner.BannerViewPager;
import com.taobao.ladygo.android.utils.HardwareUtil;

import java.util.List;

public class HomeItemBannerVH {
  public HomeBannerIndicator indicator;
  public BannerViewPager viewPager;
  public int homeTabIndex = 0;
  public String homeTabDisplayname = "全部";

  public void setHomeTabInfo(int index, String displayName) {
    homeTabIndex = index;
    homeTabDisplayname = displayName;
  }

  public void setView(final Activity activity, final View headerView, List<BannerItem> data) {
    View bannerContainer = headerView.findViewById(R.id.lg_home_item_banner_container);
    if (data != null && data.size() > 0) {
      bannerContainer.setVisibility(View.VISIBLE);
      float screenWidth = HardwareUtil.getScreenWidth();
      viewPager = (BannerViewPager) headerView.findViewById(R.id.lg_vp_home_banner_pic);

      ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
      layoutParams.width = (int) (screenWidth);
      // On a 375-pixel-wide screen this gives a height of 120; on a 750-pixel-wide screen it gives
      // 240.
      layoutParams.height = (int) (screenWidth * 120 / 375);
      viewPager.setLayoutParams(layoutParams);

      HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(activity, headerView.getContext());
      bannerAdapter.setHomeTabInfo(homeTabIndex, homeTabDisplayname);
      bannerAdapter.addAll(data);

      indicator = (HomeBannerIndicator) headerView.findViewById(R.id.lg_vp_home_banner_indicator);
      // The circle count is taken from the adapter's mData after addAll has filled it, so this
      // line must stay after addAll.
      indicator.setNumOfCircles(bannerAdapter.mData.size());
      viewPager.customIndicator(indicator);

      viewPager.setAdapter(bannerAdapter);
      int pos = 500;
      if (data.size() == 1) {
        pos = 0;
      }
      viewPager.setCurrentItem(pos);
    } else {
      bannerContainer.setVisibility(View.GONE);
    }
  }
}
