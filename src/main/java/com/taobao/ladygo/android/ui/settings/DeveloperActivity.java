/*
 * Shows the ac_setting_developer layout on creation; all other behaviour comes from
 * LadygoActivity.
 */
package com.taobao.ladygo.android.ui.settings;

import android.os.Bundle;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActivity;

public class DeveloperActivity extends LadygoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting_developer);
    }
}
