/*
 * Hosts a SettingFragment in fl_content, adding it only on a fresh start so that a restored state
 * keeps the fragment the system re-created.
 */
package com.taobao.ladygo.android.ui.settings;

import android.os.Bundle;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActivity;

public class SettingActivity extends LadygoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SettingFragment myFragment = new SettingFragment();
            this.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, myFragment).commitAllowingStateLoss();
        }

    }
}
