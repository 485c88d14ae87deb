/*
 * Two constructors that pass straight to LinearLayout: one builds the layout in code with a
 * default style attribute, the other inflates it from XML.
 */
package com.taobao.ladygo.android.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout holding the tabs of a page indicator. Built in code it takes its divider settings
 * from the style the given theme attribute points at; the framework's LinearLayout draws them.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        // With no XML attributes, every attribute, dividers included, comes from the style that
        // themeAttr resolves to in the current theme.
        super(context, null, themeAttr);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
