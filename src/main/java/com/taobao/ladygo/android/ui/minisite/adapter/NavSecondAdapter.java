/*
 * Binds a list of NavItem entries to the rows of a second-level popup list, with one highlighted
 * row. setDataList and setNowSelectPosition each store state and call notifyDataSetChanged.
 * getView then paints the row at the selection index red with its right icon showing, and every
 * other row black with the icon hidden. Each row's NavItem is also kept as a keyed tag on its view
 * for click handling.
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

public class NavSecondAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<NavItem> mData;
    /**
     * Starts at 0, so the first row shows as selected until a caller changes it.
     */
    private int mNowSelectPosition = 0;
    private Context mContext;

    public NavSecondAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavHolder holder;
        // The holder is attached as the default tag so that a recycled row reuses its looked-up
        // child views.
        if (convertView == null) {
            holder = new NavHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.minisite_popup_sub, null);
            holder.name = (TextView) convertView.findViewById(R.id.text);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
            convertView.setTag(holder);
        } else {
            holder = (NavHolder) convertView.getTag();
        }

        // Both branches set color and icon visibility, because a recycled row may still carry the
        // other state.
        if (mNowSelectPosition == position) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.global_bg_red));
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.global_bg_black));
            holder.rightIcon.setVisibility(View.GONE);
        }

        NavItem itemData = (NavItem) getItem(position);
        holder.name.setText(mContext.getResources()
                .getString(R.string.minisite_nav_regular, itemData.displayName, itemData.count));
        // Kept under its own key so that the holder tag stays intact.
        convertView.setTag(R.id.minisite_popup_item_id, itemData);
        return convertView;
    }

    public void setNowSelectPosition(int pos) {
        // The current index, or one at or past getCount, is ignored without a redraw. With an
        // empty list, no index is accepted.
        if (pos != mNowSelectPosition && pos < getCount()) {
            mNowSelectPosition = pos;
            notifyDataSetChanged();
        }
    }

    public int getNowSelectPosition() {
        return mNowSelectPosition;
    }

    public void setDataList(List<NavItem> finds) {
        mData = finds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
