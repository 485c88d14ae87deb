/*
 * Fills the guess and price panels of a home header view from an OptionMo, and opens the matching
 * page when a panel is tapped. setView sizes the container, then either hides it or calls
 * setGuessView and setPriceView. Each of those shows or hides its own half, loads the image, sets
 * texts and a trailing drawable, and tags the half with its model item and a position of 0 or 1
 * before making this object its click listener. onClick reads that tag back to choose the URL and
 * the tracking parameters, then logs the click, opens the page and passes the spm value on to the
 * next page.
 */
package com.taobao.ladygo.android.ui.item.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.index.optionMarketing.get.OptionMo;
import com.taobao.ladygo.android.model.index.optionMarketing.get.guess.GuessItem;
import com.taobao.ladygo.android.model.index.optionMarketing.get.price.PriceItem;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.utils.HardwareUtil;
import com.taobao.ladygo.android.utils.PageUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeItemGuessPriceVH implements View.OnClickListener {
  public int homeTabIndex = 0;
  public String homeTabDisplayname = "全部";
  /**
   * Saved by setView and used by the drawable lookups and by onClick, so setView must run before
   * any click.
   */
  private Activity mActivity;

  public void setHomeTabInfo(int index, String displayName) {
    homeTabIndex = index;
    homeTabDisplayname = displayName;
  }

  public void setView(Activity activity, View headerView, OptionMo data) {
    this.mActivity = activity;
    float screenWidth = HardwareUtil.getScreenWidth();
    View parent = headerView.findViewById(R.id.lg_home_item_guess_price_container);
    ViewGroup.LayoutParams lp = parent.getLayoutParams();
    lp.width = (int) screenWidth;
    // Height is screen width × 120/380 × 2/3; a 380-pixel-wide screen gives 80. Both square images
    // below use the same value for their sides.
    lp.height = (int) (screenWidth * 120 / 380 * 2 / 3);
    parent.setLayoutParams(lp);
    // The whole panel is hidden when data is null, or when either module is present but has
    // display set to false. A module that is simply null hides only its own half.
    if (data == null || data.guessModule != null && !data.guessModule.display
        || data.priceModule != null && !data.priceModule.display) {
      parent.setVisibility(View.GONE);
    } else {
      parent.setVisibility(View.VISIBLE);
      setGuessView(headerView, data, screenWidth);
      setPriceView(headerView, data, screenWidth);
      View divider = headerView.findViewById(R.id.lg_home_item_guess_price_divider);
      // The divider appears only when both halves are present.
      divider.setVisibility(
          data.guessModule == null || data.priceModule == null ? View.GONE : View.VISIBLE);
    }
  }

  private void setGuessView(View headerView, OptionMo data, float screenWidth) {
    View guessContainer = headerView.findViewById(R.id.lg_home_item_guess_price_left);
    guessContainer.setVisibility(data.guessModule == null ? View.GONE : View.VISIBLE);
    if (data.guessModule != null) {
      JuImageView guessImage = (JuImageView) headerView.findViewById(R.id.guess_image);
      String imgUrl = data.guessModule == null ? "" : data.guessModule.imgUrl;
      guessImage.setImageUrl(imgUrl);
      ViewGroup.LayoutParams lpGuessImg = guessImage.getLayoutParams();
      lpGuessImg.width = (int) (screenWidth * 120 / 380 * 2 / 3);
      lpGuessImg.height = (int) (screenWidth * 120 / 380 * 2 / 3);
      guessImage.setLayoutParams(lpGuessImg);
      TextView priceText = (TextView) headerView.findViewById(R.id.guess_description_price);
      priceText.setText(data.guessModule.price + "元带我走");
      Drawable arrow =
          mActivity.getResources().getDrawable(R.drawable.lg_home_item_header_price_arrow);
      // setCompoundDrawables needs explicit bounds, so the arrow keeps its minimum size and is
      // moved 2 dp to the right of the text.
      arrow.setBounds(HardwareUtil.dipToPx(2), 0, arrow.getMinimumWidth() + HardwareUtil.dipToPx(2),
          arrow.getMinimumHeight());
      priceText.setCompoundDrawables(null, null, arrow, null);
      // The tag holds the GuessItem itself, so onClick can tell the two halves apart by the type
      // of the tagged object.
      guessContainer.setTag(R.id.adapter_item_id, data.guessModule);
      guessContainer.setTag(R.id.adapter_item_pos, 0);
      guessContainer.setOnClickListener(this);
    }
  }

  private void setPriceView(View headerView, OptionMo data, float screenWidth) {
    View priceContainer = headerView.findViewById(R.id.lg_home_item_guess_price_right);
    priceContainer.setVisibility(data.priceModule == null ? View.GONE : View.VISIBLE);
    if (data.priceModule != null) {
      JuImageView priceImage = (JuImageView) headerView.findViewById(R.id.price_image);
      String imgUrl = data.priceModule == null ? "" : data.priceModule.imgUrl;
      priceImage.setImageUrl(imgUrl);
      ViewGroup.LayoutParams lpGuessImg = priceImage.getLayoutParams();
      lpGuessImg.width = (int) (screenWidth * 120 / 380 * 2 / 3);
      lpGuessImg.height = (int) (screenWidth * 120 / 380 * 2 / 3);
      priceImage.setLayoutParams(lpGuessImg);
      TextView title = (TextView) headerView.findViewById(R.id.price_description_title);
      Drawable guessRectangle =
          mActivity.getResources().getDrawable(R.drawable.lg_home_item_header_guess_rectangle);
      // The rectangle is placed the same way as the guess arrow, but with a 1 dp offset.
      guessRectangle.setBounds(HardwareUtil.dipToPx(1), 0,
          guessRectangle.getMinimumWidth() + HardwareUtil.dipToPx(1),
          guessRectangle.getMinimumHeight());
      title.setCompoundDrawables(null, null, guessRectangle, null);
      TextView mainText = (TextView) headerView.findViewById(R.id.price_description_main_text);
      TextView priceText = (TextView) headerView.findViewById(R.id.price_description_price);
      mainText.setText(data.priceModule.maintext);
      priceText.setText(data.priceModule.subtext);
      // Tagging the PriceItem sends clicks on this half to the PriceItem branch in onClick.
      priceContainer.setTag(R.id.adapter_item_id, data.priceModule);
      priceContainer.setTag(R.id.adapter_item_pos, 1);
      priceContainer.setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    Object obj = v.getTag(R.id.adapter_item_id);
    String url = null;
    JParamBuilder builder = null;
    if (obj instanceof GuessItem) {
      GuessItem guessItem = (GuessItem) obj;
      if (guessItem == null) {
        return;
      }
      // A guess click builds its URL by appending the item's itemId to the configured list URL,
      // and the itemId is also sent in the click tracking.
      url = EnvConfig.getCaiItemListUrl() + guessItem.itemId;
      builder = JParamBuilder.make(UTCtrlParam.SYP_LIST_HEADER_GUESS)
          .add(ParamType.PARAM_ITEM_ID.getName(), guessItem.itemId)
          .add(ParamType.PARAM_ACTION.getName(), "click")
          .add(ParamType.PARAM_PAGER_POS.getName(), homeTabIndex)
          .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname);
      JUT.click(mActivity, builder);
    } else if (obj instanceof PriceItem) {
      PriceItem priceItem = (PriceItem) obj;
      // A price item with no URL ends the click here, so nothing is logged or opened.
      if (priceItem == null || TextUtils.isEmpty(priceItem.url)) {
        return;
      }
      url = priceItem.url;
      builder = JParamBuilder.make(UTCtrlParam.SYP_LIST_HEADER_PRICE)
          .add(ParamType.PARAM_URL.getName(), url)
          .add(ParamType.PARAM_ACTION.getName(), "click")
          .add(ParamType.PARAM_PAGER_POS.getName(), homeTabIndex)
          .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname);
      JUT.click(mActivity, builder);
    }
    // If PageUtil does not start a page for the URL, the URL is opened in LadygoWindVaneActivity
    // through the entry_url extra instead.
    boolean result = PageUtil.startByUrl(mActivity, url);
    if (!result) {
      Intent intent = new Intent(mActivity, LadygoWindVaneActivity.class);
      intent.putExtra("entry_url", url);
      mActivity.startActivity(intent);
    }
    // builder is set in both type branches, and its spm is handed on as the next page's spm-url
    // property.
    if (builder != null) {
      Map<String, String> nextPageProperties = new HashMap<String, String>();
      nextPageProperties.put(ParamType.PARAM_SPM_URL.getName(), builder.getSpm());
      JUT.updateNextPage(nextPageProperties);
    }
  }
}
