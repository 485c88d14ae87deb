// Stand-in for the SSO SDK: single sign-on through the Taobao app is not supported here.
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class SsoLogin {
    private static final String NOT_SUPPORTED = "SSO login is not supported here";

    /** Always false, so the login screen hides its SSO entry. */
    public static boolean isSupportTBSsoV2(Context context) {
        return false;
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param) throws SSOException {
        throw new SSOException(NOT_SUPPORTED);
    }

    /** No SSO result can come back here, so the listener hears a failure. */
    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        listener.onFail(new SSOException(NOT_SUPPORTED));
    }
}
