// Stand-in for the sign-in SDK's single sign-on login: SSO is not supported here.
package com.taobao.login4android;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.android.sso.v2.model.ISsoRemoteParam;

public class TBSsoLogin {

    /**
     * Never called: SsoLogin reports every SSO result as a failure, so no SSO success reaches this
     * login. It does nothing.
     */
    public static void login(Activity activity, Bundle ssoResult, ISsoRemoteParam remoteParam) {
    }
}
