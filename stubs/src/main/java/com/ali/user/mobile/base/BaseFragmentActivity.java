// Stand-in for the account SDK's fragment activity, here the login screen: it hosts the login fragment the
// app named in AliUserLogin's appearance settings.
package com.ali.user.mobile.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;

/**
 * The fragment gets the intent's extras as its arguments. The account SDK's login success broadcast
 * closes the screen.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private static final String ACTION_LOGIN_SUCCESS = "com.ali.user.sdk.login.SUCCESS";

    private ProgressDialog progressDialog;

    private final BroadcastReceiver successReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(successReceiver, new IntentFilter(ACTION_LOGIN_SUCCESS));
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this,
                    AliUserLogin.mAppreanceExtentions.getFullyCustomizeLoginFragment().getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(successReceiver);
        dismissProgress();
        super.onDestroy();
    }

    public void showProgress(String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, message);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
