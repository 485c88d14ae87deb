// Stand-in for the account SDK's check-code getter: a plain image view showing the check-code picture.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AUCheckCodeGetter extends ImageView {
    public AUCheckCodeGetter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
