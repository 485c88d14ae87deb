// Stand-in for the account SDK's input box: a plain edit text (hint and input type from the layout).
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AUInputBox extends EditText {
    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
