/*
 * Quick-return helper for the home screen whose collapsible header is the child with id
 * home_header; all other behaviour comes from QuickReturnHelperView.
 */
package com.taobao.ladygo.android.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.widget.QuickReturnHelperView;

public class HomeQuickReturnHelperView extends QuickReturnHelperView {

    public HomeQuickReturnHelperView(Context context) {
        super(context);
    }

    public HomeQuickReturnHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initQuickReturnView() {
        return findViewById(R.id.home_header);
    }

}
