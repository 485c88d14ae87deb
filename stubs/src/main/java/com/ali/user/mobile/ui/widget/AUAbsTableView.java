// Stand-in for the account SDK's table row: a plain text view the screen writes its row into.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AUAbsTableView extends TextView {
    public AUAbsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
