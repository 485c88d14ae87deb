/*
 * Hosts MyFragment in the fl_content container.
 */
package com.taobao.ladygo.android.ui.settings;

import android.os.Bundle;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActivity;

public class MyActivity extends LadygoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            MyFragment myFragment = new MyFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, myFragment).commitAllowingStateLoss();
        }
    }



}
