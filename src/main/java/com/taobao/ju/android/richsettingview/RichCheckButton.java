/*
 * Builds a settings row with a text label on the left and a CheckBox at the right edge, where a
 * tap anywhere on the row toggles the box. Each change of the box's state, from a tap or a
 * setChecked call, goes to one optional OnCheckedChangedListener with this row as the view.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taobao.ju.android.R;

public class RichCheckButton extends RichSettingsView implements
        CompoundButton.OnCheckedChangeListener {

    private TextView contentText;
    private CheckBox checkBox;
    private OnCheckedChangedListener mOnCheckedChangedListener;

    public RichCheckButton(Context context, int appearanceId, String title) {
        super(context);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        contentText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));
        contentText.setText(title);

        // The label width leaves room for horizontal padding on both sides and the 20dp box
        // column, e.g. a 1080px screen at density 3 with 30px padding gives 1080 - 60 - 60 =
        // 960px.
        ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(
                mScreenWidth - mHorizontalPadding * 2 - (int) (20 * mScreenDensity),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentText.setLayoutParams(textParam);
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.drawable.checkbox);
        addView(contentText);
        addView(checkBox);
        checkBox.setOnCheckedChangeListener(this);
        this.setArrowRightVisibility(View.GONE);
        // The row click only flips the box; the change reaches listeners through the box's own
        // OnCheckedChangeListener set above.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    @Override
    public void childLayout(int l, int t, int r, int b) {
        int left = (int) (10 * mScreenDensity);
        int top = (b - t - contentText.getMeasuredHeight()) / 2;
        contentText.layout(left, top, left + contentText.getMeasuredWidth(),
                top + contentText.getMeasuredHeight());
        top = (b - t - checkBox.getMeasuredHeight()) / 2;
        // The box is placed from mScreenWidth rather than r, so this only lines up when the row
        // spans the screen; its slot is 20dp wide and ends at the padding.
        checkBox.layout(mScreenWidth - mHorizontalPadding
                        - (int) (20 * mScreenDensity), top, mScreenWidth - mHorizontalPadding,
                top + checkBox.getMeasuredHeight());
    }

    @Override
    public int getWishedHeight() {
        return (int) (48 * mScreenDensity);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return contentText;
    }

    /**
     * Passes this row, not the inner CheckBox, so callers can read the row's tag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnCheckedChangedListener != null) {
            mOnCheckedChangedListener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * 当基本元素RichBtn的CheckBox被选择的回调方法
     */
    public interface OnCheckedChangedListener {
        public void onCheckedChanged(View view, boolean isChecked);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mOnCheckedChangedListener = listener;
    }

}
