/*
 * List adapter that shows each string of a list as a styled ClassicTextView row with a divider.
 * Rows are created once and reused through convertView, and their text is set again on every
 * getView call. setData replaces the contents in place and triggers a redraw.
 */
package com.taobao.ju.android.richsettingview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.ju.android.R;
import com.taobao.ju.android.richsettingview.ClassicTextView;

import java.util.List;

public class SelectAdapter extends BaseAdapter {

    private Context context;

    private List<String>  contentList;
    private int itemHeight;

    /**
     * Stores the given list itself rather than a copy, so setData and any outside change act on
     * the same list.
     */
    public SelectAdapter(Context mContext, List<String> content) {
        this.context = mContext;
        this.contentList = content;
    }

    /**
     * Clears and refills the list passed to the constructor, so that list must be mutable.
     */
    public void setData(List<String> list) {
        contentList.clear();
        contentList.addAll(list);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();
        }
        
        // Only the last position hides its divider, so the final row has no line below it.
        if(position == this.getCount()-1){
        	((ClassicTextView)convertView).showDivider(false);
        }
        bindView(convertView, position);
        return convertView;
    }
    
    /**
     * Builds a row with the spinner text style, the light-black divider colour and the item
     * background drawable.
     */
    public View createView() {
        ClassicTextView convertV =  new ClassicTextView(context,R.style.TextView_SpinnerNormal,null);
        convertV.setDividerColor(context.getResources().getColor(R.color.L_black_light_2));
        convertV.setBackgroundResource(R.drawable.item_bg);
        return convertV;
    }
    
    public int getItemHeight(){
    	return itemHeight;
    }

    public void bindView(View convertView, int position) {
    	((ClassicTextView)convertView).getTextView().setText((String)getItem(position));
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
   
}
