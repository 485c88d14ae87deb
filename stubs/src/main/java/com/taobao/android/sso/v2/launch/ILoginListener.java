// Stand-in for the SSO SDK's result listener.
package com.taobao.android.sso.v2.launch;

import android.os.Bundle;

import com.taobao.android.sso.v2.launch.exception.SSOException;

public interface ILoginListener {
    void onSuccess(Bundle ssoResult);

    void onFail(SSOException e);
}
