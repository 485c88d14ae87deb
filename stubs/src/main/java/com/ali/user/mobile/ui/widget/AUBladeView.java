// Stand-in for the account SDK's letter index: a column of the letters A to Z, each tappable.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUBladeView extends LinearLayout {

    /** Told which letter was tapped. */
    public interface OnItemClickListener {
        void onItemClick(String letter);
    }

    private OnItemClickListener listener;

    public AUBladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (char c = 'A'; c <= 'Z'; c++) {
            final TextView letter = new TextView(context);
            letter.setText(String.valueOf(c));
            letter.setGravity(Gravity.CENTER);
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(letter.getText().toString());
                    }
                }
            });
            addView(letter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
