/*
 * Binds a list of NavItem entries to popup list rows and highlights one selected row. Callers fill
 * the list through setDataList and move the highlight with setNowSelectPosition, and each of these
 * triggers a redraw. getView colors the selected row red and the others black, and stores each
 * row's NavItem under a keyed tag so click handlers can read it back. getSelectedNavItem reads the
 * same index against the current list, and onDestory empties and drops the list, so getCount falls
 * to 0.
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
import com.taobao.ladygo.android.model.minisite.option.get.NavItem;

import java.util.List;

public class NavAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<NavItem> mData;
    /**
     * Index of the highlighted row. It starts at 0, so the first row shows as selected before any
     * caller picks one.
     */
    private int mNowSelectPosition = 0;
    private Context mContext;

    public NavAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavHolder holder;
        // A new row is inflated only when the list offers no recycled view. The holder caches both
        // child views so that recycled rows skip findViewById.
        if (convertView == null) {
            holder = new NavHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.minisite_popup_nav, null);
            holder.name = (TextView) convertView.findViewById(R.id.popup_navText);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);

            convertView.setTag(holder);
        } else {
            holder = (NavHolder) convertView.getTag();
        }
        NavItem itemData = (NavItem) getItem(position);

        // The right icon becomes visible for the selected row only when its item has no children
        // list. Unselected rows hide the icon and turn black.
        if (mNowSelectPosition == position) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.global_bg_red));
            if ((null != itemData) && (null == itemData.children)) {
                holder.rightIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rightIcon.setVisibility(View.GONE);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.global_bg_black));
        }
        // The label is built from the item's displayName and count through a format string
        // resource.
        holder.name.setText(mContext.getResources()
                .getString(R.string.minisite_nav_regular, itemData.displayName, itemData.count));
        // Stored under its own key so that it does not replace the holder kept as the default tag.
        convertView.setTag(R.id.minisite_popup_item_id, itemData);
        return convertView;
    }

    public void setNowSelectPosition(int pos) {
        // A repeat of the current index, or an index at or past getCount, is ignored. For example,
        // with 3 items, 3 is rejected and 2 is accepted, and with no data nothing is accepted.
        if (pos != mNowSelectPosition && pos < getCount()) {
            mNowSelectPosition = pos;
            notifyDataSetChanged();
        }
    }

    public void onDestory() {
        if (null != mData) {
            // Clears the caller's list object too, because setDataList keeps that reference rather
            // than a copy.
            mData.clear();
        }
        mData = null;
    }

    public int getNowSelectPosition() {
        return mNowSelectPosition;
    }

    public NavItem getSelectedNavItem() {
        NavItem navItem = null;
        // Returns null instead of throwing when no list is set or the index falls outside it.
        if ((mNowSelectPosition >= 0) && (null != mData) && (mNowSelectPosition < mData.size())) {
            navItem = mData.get(mNowSelectPosition);
        }

        return navItem;
    }

    public void setDataList(List<NavItem> finds) {
        mData = finds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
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

    private static class NavHolder {
        public TextView name;
        public ImageView rightIcon;
    }
}
