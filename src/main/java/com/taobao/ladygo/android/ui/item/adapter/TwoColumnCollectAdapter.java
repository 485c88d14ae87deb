/*
 * Shows a flat list of CollectItem as a two-column grid, where list row r holds the items at
 * indices 2r and 2r+1. getView inflates or reuses a row, caches its sub-views in a ViewHolder,
 * then fills the left and right halves through setupLeftView and setupRightView. The edit-mode and
 * select-all flags are set from outside: edit mode shows at the next bind, and select-all only
 * affects items passed to addData after it is set. Every tapped half goes to the single listener
 * given to the constructor, which finds its item and flat index in the container's tags.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.collect.get.CollectItem;
import com.taobao.ladygo.android.utils.HardwareUtil;
import com.taobao.ladygo.android.utils.ImageUrlHelper;
import com.taobao.ladygo.android.utils.PriceFormater;

import java.util.Collection;
import java.util.Iterator;

public class TwoColumnCollectAdapter extends BaseItemAdapter {
	/**
	 * Threshold on the gap between an item's start time and the synchronized server time; it
	 * separates far starts from near starts.
	 */
	private static final long TEN_MINUTE = 600000;
	private Context mContext;
	private boolean mEditAction = false;
	private boolean mIsSelectAll = false;
	/**
	 * Half the screen width minus a small gap. It is computed when a row is first inflated and is
	 * reused when sizing and requesting images, so it stays 0 until then.
	 */
	public float itemWidth = 0;

	public TwoColumnCollectAdapter(Activity context, View.OnClickListener onClickListener) {
		super();
		mContext = context;
		mOnClickLiStener = onClickListener;

	}

	@Override
	public int getCount() {
		// Rounds up so an odd item rides alone in the last row: 5 items give (5+1)/2 = 3 rows, and
		// row 2 has item 4 on the left and an empty right half. An empty list gives 0 rows.
		return (mData.size() + 1) / 2;
	}

	@Override
	public void addData(Collection<? extends Object> list) {
		// While select-all is on, newly loaded items are marked selected before they are stored,
		// so later pages show up already checked. Each element is cast to CollectItem, so other
		// element types throw here.
		if (mIsSelectAll) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				CollectItem item = (CollectItem) iterator.next();
				item.isSelected = true;
			}
		}
		super.addData(list);
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createView();
			initView(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Left first, then right. Each binder resets the visibility of its own labels, because a
		// recycled row still shows the previous item's state.
		setupLeftView(holder, position);
		setupRightView(holder, position);

		return convertView;
	}

	private void initView(View convertView, ViewHolder holder) {
		holder.leftContainer = (View) convertView.findViewById(R.id.lg_collect_item_container);
		holder.leftDiscountPrice = (TextView) convertView.findViewById(R.id.left_new_price);
		holder.leftOrigPrice = (TextView) convertView.findViewById(R.id.left_old_price);
		holder.leftSoldOut = (ImageView) convertView.findViewById(R.id.left_sold_status);
		holder.leftPic = (JuImageView) convertView.findViewById(R.id.left_pic);
		holder.leftCheckBox = (ImageView) convertView.findViewById(R.id.left_check_box);
		holder.leftDailyTag = (TextView) convertView.findViewById(R.id.left_daily_tag);
		holder.leftTimeProm = (TextView) convertView.findViewById(R.id.left_time_promotion);

		holder.rightContainer = (View) convertView.findViewById(R.id.right_container);
		holder.rightDiscountPrice = (TextView) convertView.findViewById(R.id.right_new_price);
		holder.rightOrigPrice = (TextView) convertView.findViewById(R.id.right_old_price);
		holder.rightSoldOut = (ImageView) convertView.findViewById(R.id.right_sold_status);
		holder.rightPic = (JuImageView) convertView.findViewById(R.id.right_pic);
		holder.rightCheckBox = (ImageView) convertView.findViewById(R.id.right_check_box);
		holder.rightDailyTag = (TextView) convertView.findViewById(R.id.right_daily_tag);
		holder.rightTimeProm = (TextView) convertView.findViewById(R.id.right_time_promotion);

		convertView.setTag(holder);

		// Two columns share the width less a gap of two density units. For example, 1080 px at
		// density 3 gives (1080 - 6) / 2 = 537, and the picture height becomes 537 * 4 / 3 = 716
		// px for a 3:4 frame.
		itemWidth = (HardwareUtil.getScreenWidth() - 2 * HardwareUtil.getDensity()) / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.leftPic.getLayoutParams();
		lp.height = (int) (itemWidth * 4 / 3);
		holder.leftPic.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) holder.rightPic.getLayoutParams();
		lp.height = (int) (itemWidth * 4 / 3);
		holder.rightPic.setLayoutParams(lp);
	}

	private void setupLeftView(ViewHolder holder, int position) {

		// The left slot always exists for a valid row, because getCount rounds up.
		CollectItem leftItem = (CollectItem) mData.get(position * 2);

		holder.leftSoldOut.setVisibility(View.GONE);

		// Three tags are set: the plain tag, the item under adapter_item_id, and the flat index
		// (position * 2) under adapter_item_pos. The shared listener needs the item and the index,
		// since the row position alone does not say which half was tapped.
		holder.leftContainer.setTag(leftItem);
		holder.leftContainer.setTag(R.id.adapter_item_id, leftItem);
		holder.leftContainer.setTag(R.id.adapter_item_pos, position * 2);
		holder.leftContainer.setOnClickListener(mOnClickLiStener);

		// original price, struck through
		holder.leftOrigPrice.setText("¥" + PriceFormater.getFormatedPriceVersion3WithDot(leftItem.tagPrice));
		holder.leftOrigPrice.setPaintFlags(holder.leftOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Price is kept in hundredths: 1500 shows as "15", while 1550 shows as "15.50", formatted
		// in the default locale.
		if ((leftItem.price % 100) == 0) {
			holder.leftDiscountPrice.setText(String.valueOf(leftItem.price / 100));
		} else {
			holder.leftDiscountPrice.setText(String.format("%.2f", leftItem.price / 100f));
		}

		int dailyQuantity = Integer.valueOf(leftItem.virtualQuantity);
		holder.leftDailyTag.setVisibility(View.GONE);

		// Zero stock shows the sold-out badge. Stock from 1 to 4 shows a tag with the remaining
		// count. Five or more, or a negative value, shows neither.
		if (dailyQuantity == 0) {
			holder.leftSoldOut.setVisibility(View.VISIBLE);
		} else if (dailyQuantity < 5 && dailyQuantity > 0) {
			holder.leftDailyTag.setVisibility(View.VISIBLE);
			holder.leftDailyTag.setText("仅剩" + dailyQuantity + "件");
		}

		holder.leftPic.setImageUrl(ImageUrlHelper.getImageFullPath(leftItem.picUrl, (int) itemWidth,
				(int) (itemWidth * 4 / 3)));

		// Outside edit mode the checkbox is INVISIBLE rather than GONE, so the layout does not
		// shift when edit mode toggles.
		if (getEditAction()) {
			holder.leftCheckBox.setVisibility(View.VISIBLE);
			if (leftItem.isSelected) {
				holder.leftCheckBox.setImageResource(R.drawable.ic_checkbox);
			} else {
				holder.leftCheckBox.setImageResource(R.drawable.ic_uncheckbox);
			}
		} else {
			holder.leftCheckBox.setVisibility(View.INVISIBLE);
		}

		holder.leftTimeProm.setVisibility(View.GONE);
		// If the start is more than the threshold away, the first label shows. If it is strictly
		// between 0 and the threshold, the second label shows. A gap exactly equal to the
		// threshold, or an item already started, shows no label.
		long startTime = leftItem.starttime - ServerTimeSynchronizer.getLocalServTime();
		if (startTime > TEN_MINUTE) {
			holder.leftTimeProm.setText("预热中");
			holder.leftTimeProm.setVisibility(View.VISIBLE);
		} else if (startTime > 0 && startTime < TEN_MINUTE) {
			holder.leftTimeProm.setText("即将开抢");
			holder.leftTimeProm.setVisibility(View.VISIBLE);
		}
	}

	private void setupRightView(ViewHolder holder, int position) {
		CollectItem rightItem = null;
		// The bound check handles the odd trailing item. With 5 items, row 2 asks for index 5,
		// which does not exist, so the right half stays empty.
		if ((position * 2 + 1) < mData.size()) {
			rightItem = (CollectItem) mData.get(position * 2 + 1);
		}
		if (rightItem == null) {
			// The listener and tag are cleared so a tap on the hidden half cannot report a stale
			// item. INVISIBLE keeps the left half at its column width.
			holder.rightContainer.setOnClickListener(null);
			holder.rightContainer.setTag(null);
			holder.rightContainer.setVisibility(View.INVISIBLE);
		} else {
			holder.rightSoldOut.setVisibility(View.GONE);

			holder.rightContainer.setTag(rightItem);
			holder.rightContainer.setTag(R.id.adapter_item_id, rightItem);
			holder.rightContainer.setTag(R.id.adapter_item_pos, position * 2 + 1);
			holder.rightContainer.setOnClickListener(mOnClickLiStener);
			// This is needed because a recycled row may have hidden its right half on an earlier
			// odd last row.
			holder.rightContainer.setVisibility(View.VISIBLE);
			// original price, struck through
			holder.rightOrigPrice.setText("¥" + PriceFormater.getFormatedPriceVersion3WithDot(rightItem.tagPrice));
			holder.rightOrigPrice.setPaintFlags(holder.rightOrigPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			if ((rightItem.price % 100) == 0) {
				holder.rightDiscountPrice.setText(String.valueOf(rightItem.price / 100));
			} else {
				holder.rightDiscountPrice.setText(String.format("%.2f", rightItem.price / 100f));
			}

			int dailyQuantity = Integer.valueOf(rightItem.virtualQuantity);
			holder.rightDailyTag.setVisibility(View.GONE);

			if (dailyQuantity == 0) {
				holder.rightSoldOut.setVisibility(View.VISIBLE);
			} else if (dailyQuantity < 5 && dailyQuantity > 0) {
				holder.rightDailyTag.setVisibility(View.VISIBLE);
				holder.rightDailyTag.setText("仅剩" + dailyQuantity + "件");
			}

			holder.rightPic.setImageUrl(ImageUrlHelper.getImageFullPath(rightItem.picUrl, (int) itemWidth,
					(int) (itemWidth * 4 / 3)));

			if (getEditAction()) {
				holder.rightCheckBox.setVisibility(View.VISIBLE);
				if (rightItem.isSelected) {
					holder.rightCheckBox.setImageResource(R.drawable.ic_checkbox);
				} else {
					holder.rightCheckBox.setImageResource(R.drawable.ic_uncheckbox);
				}
			} else {
				holder.rightCheckBox.setVisibility(View.INVISIBLE);
			}

			holder.rightTimeProm.setVisibility(View.GONE);
			long startTime = rightItem.starttime - ServerTimeSynchronizer.getLocalServTime();
			if (startTime > TEN_MINUTE) {
				holder.rightTimeProm.setText("预热中");
				holder.rightTimeProm.setVisibility(View.VISIBLE);
			} else if (startTime > 0 && startTime < TEN_MINUTE) {
				holder.rightTimeProm.setText("即将开抢");
				holder.rightTimeProm.setVisibility(View.VISIBLE);
			}
		}
	}

	private View createView() {
		// Inflated with a null parent. initView then sizes the pictures and attaches the holder.
		return View.inflate(mContext, R.layout.li_collect_item, null);
	}

	public void setEditAction(boolean editAction) {
		mEditAction = editAction;
	}

	/**
	 * Only read by addData. Items already loaded keep their own isSelected flags.
	 */
	public void setSelectAll(boolean selectAll) {
		this.mIsSelectAll = selectAll;
	}

	public boolean getEditAction() {
		return mEditAction;
	}

	private static class ViewHolder {
		View leftContainer;
		TextView leftDiscountPrice;
		TextView leftOrigPrice;
		ImageView leftSoldOut;
		JuImageView leftPic;
		ImageView leftCheckBox;
		TextView leftDailyTag;
		TextView leftTimeProm;
		View rightContainer;
		TextView rightDiscountPrice;
		TextView rightOrigPrice;
		ImageView rightSoldOut;
		JuImageView rightPic;
		ImageView rightCheckBox;
		TextView rightDailyTag;
		TextView rightTimeProm;
	}
}
