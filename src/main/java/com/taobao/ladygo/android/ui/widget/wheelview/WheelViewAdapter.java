package com.taobao.ladygo.android.ui.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 *
 */
public interface WheelViewAdapter {

    /**
     * Gets count of items
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an item
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View 
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View which is empty item
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by
     * adapter
     * @param observer observer to use
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used by
     * adapter
     * @param observer observer to use
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
