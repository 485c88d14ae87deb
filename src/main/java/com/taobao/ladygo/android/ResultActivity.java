/*
 * Activity that receives single sign-on result intents and stays open only until a login outcome
 * arrives. onCreate registers an in-process broadcast receiver for three outcome actions, then
 * passes the launch intent to SsoLogin.handleResultIntent. onNewIntent does the same for later
 * intents. The activity implements ILoginListener: onSuccess forwards the result bundle to
 * TBSsoLogin.login with app and device identifiers, and onFail closes it. The receiver registered
 * in onCreate is removed in onDestroy.
 */
package com.taobao.ladygo.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.login4android.Login;
import com.taobao.login4android.TBSsoLogin;

/**
 * Handles the SSO login result intent and closes itself once login succeeds, fails
 * or hits a network error.
 */
public class ResultActivity extends Activity implements ILoginListener, View.OnClickListener{
    private final static String Tag = "Login.ResultActivity";
    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // All three accepted actions lead to the same result: the activity finishes, whatever the
        // outcome.
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.login.FAIL".equals(intent.getAction())) {
                    finish();
                }else if ("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        
        // The filter lists exactly the three actions that onReceive checks, so no other broadcast
        // reaches the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.user.sdk.login.SUCCESS");
        filter.addAction("com.ali.user.sdk.login.FAIL");
        filter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
        // Registered on the application context's LocalBroadcastManager, so only broadcasts sent
        // inside this process arrive; the same instance must be passed to unregisterReceiver in
        // onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver, filter);

        // The receiver is registered before the intent is handled, so any outcome broadcast sent
        // after handling starts is already covered.
        SsoLogin.handleResultIntent(ResultActivity.this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        SsoLogin.handleResultIntent(ResultActivity.this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running without the receiver ever having been created.
        if(mLoginReceiver != null){
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // The remote parameters combine app key and TTID from the data provider with umid and
        // apdid from AppInfo; IMEI, IMSI, device id and server time are supplied as null.
        TBSsoLogin.login(ResultActivity.this, bundle, new ISsoRemoteParam(){

            @Override
            public String getAppKey() {
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getImei() {
                return null;
            }

            @Override
            public String getImsi() {
                return null;
            }

            @Override
            public String getDeviceId() {
                return null;
            }

            @Override
            public String getServerTime() {
                return null;
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmid();
            }

            @Override
            public String getApdid() {
                return AppInfo.getInstance().getApdid();
            }
        });
    }

    @Override
    public void onFail(SSOException ssoException) {
        // A failed SSO attempt just closes the activity, with no message shown.
        finish();
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored. The without-UI button calls Login.login(false), the with-UI
        // button calls Login.login(true), and any other id does nothing.
        if(v != null){
            int i = v.getId();
            if (i == R.id.lg_demo_logoutBtn) {
                Login.logout(ResultActivity.this);
            } else if (i == R.id.lg_demo_loginWithoutUIBtn) {
                Login.login(false);
            } else if (i == R.id.lg_demo_loginWithUIBtn) {
                Login.login(true);
            }
        }
    }

}
