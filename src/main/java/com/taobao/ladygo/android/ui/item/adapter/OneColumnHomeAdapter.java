/*
 * Binds a list of IndexItem entries to one-column rows, each with a large image sized from the
 * screen width, a shade overlay and several optional text labels. getView inflates a row only when
 * no recycled view is offered, caches the row's child views in a ViewHolder stored as the row's
 * tag, and then calls setupView to fill that holder for the current position. setupView also tags
 * the image with the item and its position, so onClick can report the tapped row to the listener
 * given to the constructor.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.jusdk.image.JuImageView;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.index.optionminisite.get.IndexItem;
import com.taobao.ladygo.android.utils.ImageUrlHelper;
import com.taobao.ladygo.android.utils.ScreenUtils;

public class OneColumnHomeAdapter extends BaseItemAdapter implements
		View.OnClickListener {
	/**
	 * Receives image taps from onClick; it may be null, in which case taps are ignored.
	 */
	protected AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Used to inflate rows and to read string resources.
	 */
	private Context mContext;

	public OneColumnHomeAdapter(Activity context,
			AdapterView.OnItemClickListener onItemClickListener) {
		super();
		this.mOnItemClickListener = onItemClickListener;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, which matches onClick passing the position as the id as
		// well.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child lookup, click wiring and sizing run once per inflated row; a recycled convertView
		// already carries its holder as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.one_column_big_item,
					null);
			viewHolder.picView = (JuImageView) convertView
					.findViewById(R.id.home_pic_url);
			viewHolder.picView.setOnClickListener(this);
			viewHolder.remindTimeText = (TextView) convertView
					.findViewById(R.id.remind_time_text);
			viewHolder.discountText = (TextView) convertView
					.findViewById(R.id.discount_text);
			viewHolder.sloganText = (TextView) convertView
					.findViewById(R.id.slogan_text);
			viewHolder.fullDiscountText = (TextView) convertView
					.findViewById(R.id.full_discount_text);
			viewHolder.otherStatusText = (TextView) convertView
					.findViewById(R.id.other_status_text);
			viewHolder.coverView = convertView.findViewById(R.id.cover_view);

			// Heights follow the screen width so the image keeps a 5:3 shape: at 1080 px wide,
			// integer division gives an image 1080*3/5 = 648 px tall and a cover 1080/5 = 216 px
			// tall.
			int screenWidth = ScreenUtils.getScreenWidth();
			ViewGroup.LayoutParams pams = viewHolder.picView.getLayoutParams();
			pams.height = screenWidth * 3 / 5;
			viewHolder.picView.setLayoutParams(pams);

			pams = viewHolder.coverView.getLayoutParams();
			pams.height = screenWidth * 1 / 5;
			viewHolder.coverView.setLayoutParams(pams);

			// Storing the holder lets later getView calls skip findViewById on recycled rows.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for both fresh and recycled rows, so every field setupView touches has to
		// be set again there.
		setupView(viewHolder, position);

		return convertView;
	}

	/**
	 * Fills a holder from the item at position; each visibility and background is set explicitly
	 * on every call because a recycled row still shows the previous item's state.
	 */
	private void setupView(ViewHolder viewHolder, int position) {
		IndexItem item = (IndexItem) mData.get(position);
		viewHolder.picView.setImageUrl(ImageUrlHelper.addImageCdnSizePath(
				item.enterWireUrl, ImageUrlHelper.Type.BRAND_LIST_ITEM));
		// onClick reads these item and position tags, so they must be refreshed on each bind or a
		// recycled row would report its old position.
		viewHolder.coverView.setTag(R.id.adapter_item_id, item);
		viewHolder.coverView.setTag(R.id.adapter_item_pos, position);
		viewHolder.picView.setTag(R.id.adapter_item_id, item);
		viewHolder.picView.setTag(R.id.adapter_item_pos, position);

		// Both status labels start hidden; only otherStatusText may be shown again below.
		viewHolder.otherStatusText.setVisibility(View.GONE);
		viewHolder.remindTimeText.setVisibility(View.GONE);
		// Banner items get no shade drawable and, further down, no discount label.
		if (item.isBanner) {
			viewHolder.coverView.setBackgroundDrawable(null);
		} else {
			viewHolder.coverView
					.setBackgroundResource(R.drawable.bg_homepage_brandshade);
		}

		// A non-empty timeRemind is shown in both branches and only its background differs:
		// today's items are always blue, other items blue when status is "1" and green otherwise.
		if (item.isToday) {
			if (!TextUtils.isEmpty(item.timeRemind)) {
				viewHolder.otherStatusText.setText(item.timeRemind);
				viewHolder.otherStatusText.setVisibility(View.VISIBLE);
				viewHolder.otherStatusText
						.setBackgroundResource(R.color.global_bg_blueness);
			} else {
				viewHolder.otherStatusText.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(item.timeRemind)) {
				viewHolder.otherStatusText.setText(item.timeRemind);
				viewHolder.otherStatusText.setVisibility(View.VISIBLE);
				if (TextUtils.equals(item.status, "1")) {
					viewHolder.otherStatusText
							.setBackgroundResource(R.color.global_bg_blueness);
				} else {
					viewHolder.otherStatusText
							.setBackgroundResource(R.color.global_bg_green);
				}
			} else {
				viewHolder.otherStatusText.setVisibility(View.GONE);
			}
		}

		if (!item.isBanner) {
			viewHolder.discountText.setVisibility(View.VISIBLE);
			// An empty discount shows the no-discount string instead of formatting the suffix with
			// an empty value.
			if (!TextUtils.isEmpty(item.discount)) {
				viewHolder.discountText.setText(mContext
						.getResources()
						.getString(R.string.discount_suff, item.discount));
			} else {
				viewHolder.discountText.setText(R.string.home_no_discount);
			}
		} else {
			viewHolder.discountText.setVisibility(View.GONE);
		}

		// The slogan and promotion labels appear only when their text is non-empty.
		if (!TextUtils.isEmpty(item.slogan)) {
			viewHolder.sloganText.setText(item.slogan);
			viewHolder.sloganText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sloganText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(item.promotionText)) {
			viewHolder.fullDiscountText.setText(item.promotionText);
			viewHolder.fullDiscountText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.fullDiscountText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener
					.onItemClick(null, view,
							(Integer) view.getTag(R.id.adapter_item_pos),
							(Integer) view.getTag(R.id.adapter_item_pos));
		}
	}

	/**
	 * Caches one row's child views so binding avoids repeated lookups.
	 */
	private static class ViewHolder {
		public JuImageView picView;
		public TextView remindTimeText;
		public TextView discountText;
		public TextView sloganText;
		public TextView fullDiscountText;
		public View coverView;
		public TextView otherStatusText;
	}

	@Override
	public void onScrollStateChanged(ListView view, int scrollState) {
	}
}
