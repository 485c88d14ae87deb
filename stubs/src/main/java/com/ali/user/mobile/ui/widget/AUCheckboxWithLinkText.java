// Stand-in for the account SDK's agreement check box: a plain check box (its text from the layout).
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AUCheckboxWithLinkText extends CheckBox {
    public AUCheckboxWithLinkText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
