// Stand-in for the sign-in SDK's single sign-on login: SSO is not supported here, so each such login fails.
package com.taobao.login4android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.sso.v2.model.ISsoRemoteParam;

public class TBSsoLogin {

    /** Sends the account SDK's login failure broadcast, which closes the SSO result screen. */
    public static void login(Activity activity, Bundle ssoResult, ISsoRemoteParam remoteParam) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));
    }
}
