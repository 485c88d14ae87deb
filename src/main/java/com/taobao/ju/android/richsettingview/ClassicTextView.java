/*
 * Builds a settings row with a content label on the left and a tip label on the right, each up to
 * two lines and cut with an ellipsis at the end. The constructor makes both TextViews, applies an
 * optional text appearance and sizes them to two thirds and one third of the screen width minus
 * 20dp. childLayout centres them vertically, and hideTipRight hides the tip and gives the content
 * the full width.
 */
package com.taobao.ju.android.richsettingview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ju.android.R;

public class ClassicTextView extends RichSettingsView {

    private TextView contentText;
    private TextView rightTipText;

    public ClassicTextView(Context context, int appearanceResId, String content) {
        super(context, null, R.style.TextView_SpinnerNormal);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        contentText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));
        contentText.setMaxLines(2);

        rightTipText = new TextView(context);
        rightTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        rightTipText.setTextColor(Color.rgb(Color.red(0x333333), Color.green(0x333333), Color.blue(0x333333)));

        rightTipText.setMaxLines(2);

        // -1 means no appearance; any other style resource is applied after the 17dp size and
        // colour above, so it can override them.
        if (appearanceResId != -1) {
            contentText.setTextAppearance(context, appearanceResId);
            rightTipText.setTextAppearance(context, appearanceResId);
        }
        // Example: a 1080px screen at density 3 gives (1080 - 60) / 3 * 2 = 680px for the content
        // and (1080 - 60) / 3 = 340px for the tip, each 144px tall.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams((mScreenWidth - (int) (20 * mScreenDensity)) / 3 * 2, (int) (48 * mScreenDensity));
        contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        contentText.setText(content);
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentText, param);

        param = new ViewGroup.LayoutParams((mScreenWidth - (int) (20 * mScreenDensity)) / 3, (int) (48 * mScreenDensity));
        rightTipText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        rightTipText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(rightTipText, param);
        setArrowRightVisibility(View.INVISIBLE);
    }

    public void hideTipRight() {
        rightTipText.setVisibility(View.GONE);
        // Full width minus 20dp with wrap-content height replaces the two-thirds width given in
        // the constructor.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(mScreenWidth - (int) (20f * mScreenDensity),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        contentText.setText(contentText.getText());
        contentText.setLayoutParams(param);
        requestLayout();
    }

    @Override
    public void childLayout(int l, int t, int r, int b) {
        int left = (int) (10 * mScreenDensity);
        // This top comes from the content label's height and is reused for the tip, so both labels
        // share one row line and the tip's bottom also uses the content height.
        int top = (b - t - contentText.getMeasuredHeight()) / 2;

        contentText.layout(left, top, left + contentText.getMeasuredWidth(),
                top + contentText.getMeasuredHeight());

        // The tip ends at the row width minus mHorizontalPadding, while the content starts 10dp
        // from the left.
        rightTipText.layout(r - l - mHorizontalPadding - rightTipText.getMeasuredWidth(),
                top, r - l - mHorizontalPadding, top + contentText.getMeasuredHeight());
    }

    public TextView getTextView() {
        return contentText;
    }

    public TextView getRightTipView() {
        return rightTipText;
    }


    @Override
    public int getWishedHeight() {
        // Fixed 48dp, matching the height given to both labels in the constructor.
        return (int) (48 * mScreenDensity);
    }

    public static class ClassicTextData {
        public String titleText;
    }
}
