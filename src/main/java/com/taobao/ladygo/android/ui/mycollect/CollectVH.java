/*
 * Renders one collected-goods card from mItem: prices, stock badge, image, selection checkbox and
 * a label for items whose sale has not started. The constructor sizes the image once, as a 3:4
 * cell in a two-column grid, and the image URL requests the same pixel size. A tap toggles
 * selection only in edit mode, reports the new state to the item's clickListener, and in edit mode
 * also sends a tracking click.
 */
package com.taobao.ladygo.android.ui.mycollect;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.collect.get.CollectItem;
import com.taobao.ladygo.android.ui.item.viewholder.BaseViewHolder;
import com.taobao.ladygo.android.utils.HardwareUtil;
import com.taobao.ladygo.android.utils.ImageUrlHelper;
import com.taobao.ladygo.android.utils.PriceFormater;

public class CollectVH extends BaseViewHolder<CollectItem> implements View.OnClickListener {
    /**
     * 600,000 ms; the threshold between the two pre-sale labels.
     */
    private static final long TEN_MINUTE = 1000 * 60 * 10;

    public View leftContainer;
    public float itemWidth = 0;
    TextView leftDiscountPrice;
    TextView leftOrigPrice;
    ImageView leftSoldOut;
    JuImageView leftPic;
    ImageView leftCheckBox;
    TextView leftDailyTag;
    private Context mContext;
    TextView leftTimeProm;// 预热中 、 即将开抢...

    public CollectVH(Context context, View itemView) {
        super(context, itemView);
        mContext = context;
        leftContainer = itemView.findViewById(R.id.lg_collect_item_container);
        leftDiscountPrice = (TextView) itemView.findViewById(R.id.left_new_price);
        leftOrigPrice = (TextView) itemView.findViewById(R.id.left_old_price);
        leftSoldOut = (ImageView) itemView.findViewById(R.id.left_sold_status);
        leftPic = (JuImageView) itemView.findViewById(R.id.left_pic);
        leftCheckBox = (ImageView) itemView.findViewById(R.id.left_check_box);
        leftDailyTag = (TextView) itemView.findViewById(R.id.left_daily_tag);
        leftTimeProm = (TextView) itemView.findViewById(R.id.left_time_promotion);

        // Half of the screen width after subtracting twice the density (two columns). Example:
        // 1080 px at density 3 gives (1080 - 6) / 2 = 537.
        itemWidth = (HardwareUtil.getScreenWidth() - HardwareUtil.getDensity() * 2) / 2.0f;
        RelativeLayout.LayoutParams leftImageLp = (RelativeLayout.LayoutParams) leftPic.getLayoutParams();
        // Height is 4/3 of the width: 537 gives 716 px.
        leftImageLp.height = (int) (itemWidth * 4 / 3.0f);
        leftPic.setLayoutParams(leftImageLp);
    }

    @Override
    public void bind(CollectItem o, int pos) {
        // Reads mItem rather than the passed object.
        setupLeftView(pos);
    }

    private void setupLeftView(int pos) {
        // Holders are recycled, so the sold-out badge is reset first; otherwise a previous row's
        // badge could stay visible.
        leftSoldOut.setVisibility(View.GONE);

        leftContainer.setTag(mItem);
        // The position stored here is read back in onClick for the listener and for tracking.
        leftContainer.setTag(R.id.adapter_item_id, mItem);
        leftContainer.setTag(R.id.adapter_item_pos, pos);
        leftContainer.setOnClickListener(this);
        //价格--原
        leftOrigPrice.setText("¥" + PriceFormater.getFormatedPriceVersion3WithDot(mItem.tagPrice));// 单位是分
        leftOrigPrice.setPaintFlags(leftOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 设置删除线
        //价格--折
        if ((mItem.price % 100) == 0) {
            leftDiscountPrice.setText(String.valueOf(mItem.price / 100));
        } else {
            leftDiscountPrice.setText(String.format("%.2f", (mItem.price) / 100.0f));
        }
        //库存
        int quantity = Integer.valueOf(mItem.virtualQuantity);
        leftDailyTag.setVisibility(View.GONE);
        // A quantity of 0 shows the sold-out badge, 1 to 4 shows a remaining-count tag, and 5 or
        // more, or a negative value, shows neither.
        if (quantity == 0) {
            leftSoldOut.setVisibility(View.VISIBLE);
        } else if (quantity < 5 && quantity > 0) {
            //0<num<5 仅剩xxx件
            leftDailyTag.setVisibility(View.VISIBLE);
            leftDailyTag.setText("仅剩" + quantity + "件");
        }//5=< 不显示任何图标

        //图片
        String picPath = ImageUrlHelper.getImageFullPath(mItem.picUrl, (int) itemWidth, (int) (itemWidth * 4 / 3.0f));
        leftPic.setImageUrl(picPath);

        if (mItem.editMode) {
            leftCheckBox.setVisibility(View.VISIBLE);
            if (mItem.isSelected) {
                leftCheckBox.setImageResource(R.drawable.ic_checkbox);
            } else {
                leftCheckBox.setImageResource(R.drawable.ic_uncheckbox);
            }
        } else {
            // INVISIBLE rather than GONE, so the checkbox keeps its space.
            leftCheckBox.setVisibility(View.INVISIBLE);
        }

        leftTimeProm.setVisibility(View.GONE);
        // Milliseconds until start by server time. More than ten minutes shows "预热中" and between 0
        // and ten minutes shows "即将开抢". Exactly ten minutes, or a sale already started, shows
        // nothing. Example: 15 minutes ahead is 900,000 > 600,000.
        long diffStart = mItem.starttime - ServerTimeSynchronizer.getLocalServTime();
        if (diffStart > TEN_MINUTE) {
            leftTimeProm.setText("预热中");
            leftTimeProm.setVisibility(View.VISIBLE);
        } else if (diffStart > 0 && diffStart < TEN_MINUTE) {
            leftTimeProm.setText("即将开抢");
            leftTimeProm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mItem != null) {
            // Selection toggles only in edit mode, where tracking is sent too.
            if (mItem.editMode) {
                // Toggled before the listener runs, so the listener and the tracking event both
                // see the new state.
                mItem.isSelected = !mItem.isSelected;
            }

            if (mItem.clickListener != null) {
                // v is leftContainer, the only view this listener is set on, so the position tag
                // is present.
                mItem.clickListener.click(mItem, mItem.isSelected, (Integer) v.getTag(R.id.adapter_item_pos));
            }

            if (mItem.editMode) {
                JUT.click(v,
                    JParamBuilder.make(UTCtrlParam.COLLECT_BTN_SELECT).add(ParamType.PARAM_ACTION.getName(), "click")
                        .add(ParamType.PARAM_SELECTED.getName(), String.valueOf(mItem.isSelected))
                        .add(ParamType.PARAM_POS.getName(), (Integer) v.getTag(R.id.adapter_item_pos))
                        .add(ParamType.PARAM_ITEM_ID.getName(), mItem.auctionNumId));
            }
        }
    }
}
