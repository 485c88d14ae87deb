// Stand-in for the account SDK's list with pinned section headers: a plain list view.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AUPinnedHeaderListView extends ListView {
    public AUPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
