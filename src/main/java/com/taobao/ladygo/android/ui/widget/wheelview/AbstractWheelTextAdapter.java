/*
 * A base class for WheelView adapters in which every item is a centered one-line TextView. getItem
 * either builds a styled TextView or reuses the TextView it is offered, then sets the text the
 * subclass gives for the index. getEmptyItem does the same with no text. Data-change observers are
 * accepted and dropped.
 */
package com.taobao.ladygo.android.ui.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are single lines of text; subclasses give the count and each text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * The style of every item: color, size in sp and vertical padding in dp.
     */
    private static final int TEXT_COLOR = 0xff333333;
    private static final int TEXT_SIZE_SP = 16;
    private static final int PADDING_DP = 8;

    private final Context mContext;

    protected AbstractWheelTextAdapter(Context context) {
        mContext = context;
    }

    /**
     * The text of the item at index, which is below getItemsCount().
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, and WheelView skips a null item without drawing
        // anything.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Any TextView offered is reused whatever built it; only its text is replaced, so it keeps
        // its own style.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(mContext);
        // A TextView that was laid out reads its params when its text changes.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        // One line without horizontal scrolling: the wheel draws its items unattached, where a
        // scrolling line is never brought into view and shows nothing.
        view.setMaxLines(1);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // Scales dp to px, then truncates: 8 dp at density 3 gives 24 px.
        int padding = (int) (PADDING_DP * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    /**
     * Nothing reports data changes here (new items get a new adapter), so observers are not kept.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
