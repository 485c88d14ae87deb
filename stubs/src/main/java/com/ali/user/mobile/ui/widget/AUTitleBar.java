// Stand-in for the account SDK's title bar: a plain text view showing the screen's title (from the layout).
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AUTitleBar extends TextView {
    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
