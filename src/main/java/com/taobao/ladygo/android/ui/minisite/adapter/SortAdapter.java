/*
 * Shows sort options in a popup list and turns each SortItem's value key into a label and an
 * optional arrow icon. At construction, initMap fills three lookup tables: label string resources,
 * arrows for unselected rows, and arrows for the selected row. setDataList and
 * setNowSelectPosition store state and redraw. getView chooses a table by whether the row is
 * selected and looks up the row's value in it. onDestory empties and drops the held list, leaving
 * getCount at 0.
 */
package com.taobao.ladygo.android.ui.minisite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.minisite.option.get.SortItem;

import java.util.HashMap;
import java.util.List;

public class SortAdapter extends BaseAdapter {

    /**
     * Value keys a SortItem may carry. Each one has a label, and all but defaultSort also have
     * arrow icons.
     */
    public static final String DEFAULT_SORT = "defaultSort";
    public static final String DISCOUNT_ASC = "discount_asc";
    public static final String DISCOUNT_DESC = "discount_desc";
    public static final String PRICE_ASC = "price_asc";
    public static final String PRICE_DESC = "price_desc";
    protected LayoutInflater mInflater;
    protected List<SortItem> mData;
    private int mNowSelectPosition = 0;
    private Context mContext;
    /**
     * Maps each value key to the string resource id used for the row label.
     */
    private HashMap<String, Integer> mStringMap = new HashMap<String, Integer>();
    /**
     * Maps each value key to the arrow drawable for unselected rows. defaultSort has no entry, so
     * that row shows no arrow.
     */
    private HashMap<String, Integer> mDefaultMap = new HashMap<String, Integer>();
    /**
     * Arrow drawables for the selected row, keyed the same way as mDefaultMap.
     */
    private HashMap<String, Integer> mSelectMap = new HashMap<String, Integer>();

    public SortAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        initMap();
    }

    private void initMap() {
        mStringMap.put(DEFAULT_SORT, R.string.minisite_sort_default);
        mStringMap.put(DISCOUNT_ASC, R.string.minisite_sort_discount_asc);
        mStringMap.put(DISCOUNT_DESC, R.string.minisite_sort_discount_desc);
        mStringMap.put(PRICE_ASC, R.string.minisite_sort_price_asc);
        mStringMap.put(PRICE_DESC, R.string.minisite_sort_price_desc);

        mDefaultMap.put(DISCOUNT_ASC, R.drawable.ic_minisite_list_uparrow);
        mDefaultMap.put(DISCOUNT_DESC, R.drawable.ic_minisite_list_downarrow);
        mDefaultMap.put(PRICE_ASC, R.drawable.ic_minisite_list_uparrow);
        mDefaultMap.put(PRICE_DESC, R.drawable.ic_minisite_list_downarrow);

        mSelectMap.put(DISCOUNT_ASC, R.drawable.ic_minisite_list_inuparrow);
        mSelectMap.put(DISCOUNT_DESC, R.drawable.ic_minisite_list_indownarrow);
        mSelectMap.put(PRICE_ASC, R.drawable.ic_minisite_list_inuparrow);
        mSelectMap.put(PRICE_DESC, R.drawable.ic_minisite_list_indownarrow);

    }

    public int getNowSelectPosition() {
        return mNowSelectPosition;
    }

    public void setNowSelectPosition(int pos) {
        // Any index up to and including getCount is accepted, except the current one. For example,
        // with 5 items, 5 is accepted, and then no visible row matches the highlight.
        if (pos != mNowSelectPosition && pos <= getCount()) {
            mNowSelectPosition = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortHolder holder;
        if (convertView == null) {
            holder = new SortHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.minisite_popup_sort, null);
            holder.name = (TextView) convertView.findViewById(R.id.popup_sortText);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);

            convertView.setTag(holder);
        } else {
            holder = (SortHolder) convertView.getTag();
        }
        SortItem itemData = (SortItem) getItem(position);

        // Clears any left drawable first, so a recycled row that showed an arrow loses it when
        // this option has none.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (mNowSelectPosition == position) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.global_bg_red));
            holder.rightIcon.setVisibility(View.VISIBLE);
            // A value missing from the table yields null, and the label is then drawn without an
            // arrow, as with defaultSort.
            Integer drawLeft = mSelectMap.get(itemData.value);
            if (null != drawLeft) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                        .getDrawable(drawLeft), null, null, null);
            }
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.global_bg_black));
            holder.rightIcon.setVisibility(View.GONE);
            Integer drawLeft = mDefaultMap.get(itemData.value);
            if (null != drawLeft) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                        .getDrawable(drawLeft), null, null, null);
            }
        }

        // Passes the mapped string resource id, so the label comes from resources rather than from
        // the raw value key.
        holder.name.setText(mStringMap.get(itemData.value));

        // Kept under its own key beside the holder tag so that click handlers can read the chosen
        // SortItem.
        convertView.setTag(R.id.minisite_popup_item_id, itemData);
        return convertView;
    }

    public void onDestory() {
        if (null != mData) {
            // Clears the caller's list object too, because setDataList keeps the reference.
            mData.clear();
        }
        mData = null;
    }

    public void setDataList(List<SortItem> sorts) {
        mData = sorts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return (null == mData ? 0 : mData.size());

    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class SortHolder {
        public TextView name;
        public ImageView rightIcon;
    }
}
