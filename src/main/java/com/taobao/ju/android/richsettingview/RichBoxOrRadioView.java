/*
 * Builds a settings block with a title above a vertical list of RichCheckButton rows made from
 * CheckItemInfo entries, used either as a single-choice RADIO group or a multi-choice BOX group.
 * Each row is tagged with its index and reports check changes back to this view. On a check, this
 * view unchecks every other row in RADIO mode, or other rows of the same group in BOX mode, and
 * then passes the index and state to an optional listener.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class RichBoxOrRadioView extends RichSettingsView implements
        RichCheckButton.OnCheckedChangedListener {
    public static final int RADIO = 1; // single  check
    public static final int BOX = 2; // multiple check

    /**
     * Held by reference; its order must match checkButtons, because onCheckedChanged looks items
     * up by the button's index tag.
     */
    private List<CheckItemInfo> mCheckItemInfoList;

    private TitleTextView titleView;
    private LinearLayout layout;
    private RichCheckButton[] checkButtons;
    private OnRichSellectBoxSellectedListener mOnRichSellectBoxSellectedListener;

    private int checkStyle;

    public RichBoxOrRadioView(Context context, int appearanceResId, String titleText
            , List<CheckItemInfo> checkAarray, final int sellectStyle) {
        super(context);
        mCheckItemInfoList = checkAarray;
        setArrowRightVisibility(View.GONE);
        // The list must hold at least one item, since checkButtons[0] is read below to size the
        // list container.
        int numOfCheckBtn = checkAarray.size();
        checkStyle = sellectStyle;

        // Example: "Size" with RADIO becomes "Size(单选)"; any style other than RADIO gets 多选.
        titleText = String.format("%s(%s)", titleText, sellectStyle == RADIO ? "单选" : "多选");

        titleView = new TitleTextView(context, -1, titleText);

        titleView.getTextView().setTextColor(Color.BLACK);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleView, param);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        checkButtons = new RichCheckButton[checkAarray.size()];
        for (int i = 0; i < numOfCheckBtn; ++i) {
            checkButtons[i] = new RichCheckButton(context, -1,
                    checkAarray.get(i).name);
            layout.addView(checkButtons[i]);
            // The tag is the row index that onCheckedChanged uses to find both the button and its
            // CheckItemInfo.
            checkButtons[i].setTag(i);
            checkButtons[i].setOnCheckedChangedListener(this);
            //初始化 设置按钮是否可以点选
            if (checkAarray.get(i).isDisable) {
                // Both the inner CheckBox and the row itself are disabled.
                checkButtons[i].getCheckBox().setEnabled(false);
                checkButtons[i].getCheckBox().setClickable(false);
                checkButtons[i].setEnabled(false);
                checkButtons[i].setClickable(false);
            }

        }
        // Height is one row's wished height times the row count, e.g. 3 rows at density 2 give 96
        // * 3 = 288px.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, checkButtons[0].getWishedHeight()
                * checkButtons.length);
        addView(layout, layoutParams);
    }

    @Override
    public void childLayout(int l, int t, int r, int b) {
        titleView.layout(0, 0, titleView.getMeasuredWidth(),
                titleView.getMeasuredHeight());
        // The list starts at the title's bottom edge, so it always sits directly under the title.
        layout.layout(0, titleView.getBottom(), layout.getMeasuredWidth(),
                titleView.getBottom() + layout.getMeasuredHeight());
    }

    public RichCheckButton getCheckItemAtPosition(int index) {
        return checkButtons[index];
    }

    @Override
    public int getWishedHeight() {
        return titleView.getMeasuredHeight() + layout.getMeasuredHeight();
    }

    @Override
    public void onCheckedChanged(View buttonView, boolean isChecked) {
        // Unchecking other rows fires their own listeners with isChecked false, so the outer
        // listener hears those unchecks before this check.
        if (isChecked && checkStyle == RADIO) {
            int index = (Integer) buttonView.getTag();
            for (int i = 0; i < checkButtons.length; i++) {
                if (i != index) {
                    checkButtons[i].getCheckBox().setChecked(false);
                }
            }
        } else if (isChecked && checkStyle == BOX) {
            int index = (Integer) buttonView.getTag();
            CheckItemInfo checkItemInfo = mCheckItemInfoList.get(index);
            // A null group leaves the other checks alone. Example with groups A, A, B: checking
            // row 0 clears row 1 and keeps row 2.
            if (checkItemInfo.group != null) {
                String checkedGroupString = checkItemInfo.group;
                for (int i = 0; i < checkButtons.length; i++) {
                    CheckItemInfo itemInfo = mCheckItemInfoList.get(i);

                    if (i != index && itemInfo != null && itemInfo.group != null && itemInfo.group.equals(checkedGroupString)) {
                        checkButtons[i].getCheckBox().setChecked(false);
                    }
                }
            }

        }
        // Runs for checks and unchecks alike, after the exclusivity step above.
        if (mOnRichSellectBoxSellectedListener != null) {
            mOnRichSellectBoxSellectedListener.onRadioOrBoxSellect(this, (Integer) buttonView.getTag(), isChecked);
        }
    }

    public int getCheckedType() {
        return checkStyle;
    }


    /**
     * 多选框选择时的监听
     */
    public interface OnRichSellectBoxSellectedListener {

        /**
         * 当选择某一个多选框时的触发
         *
         * @param buttonView 当前的view
         * @param pos        点击选择的position
         * @param checked    当前选择项的true or false
         */
        public void onRadioOrBoxSellect(View buttonView, int pos, boolean checked);
    }

    /**
     * 多选框每项的信息
     */
    public static class CheckItemInfo {
        public String name;
        /**
         * Group 标签值相同的为一组，多选模式下同组内的选项互斥
         */
        public String group;

        public boolean isDisable;

        public CheckItemInfo(String name, String group, boolean isDisable) {
            this.name = name;
            this.group = group;
            this.isDisable = isDisable;
        }
    }

    /**
     * Only one listener is held; a later call replaces it.
     */
    public void setOnRichSellectBoxSellectedListener(OnRichSellectBoxSellectedListener mOnRichSellectBoxSellectedListener) {
        this.mOnRichSellectBoxSellectedListener = mOnRichSellectBoxSellectedListener;
    }

}
