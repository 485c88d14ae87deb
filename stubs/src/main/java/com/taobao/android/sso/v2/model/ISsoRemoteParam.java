// Stand-in for the SSO SDK's remote parameters: what the app tells the sign-in server with an SSO login.
package com.taobao.android.sso.v2.model;

public interface ISsoRemoteParam {
    String getAppKey();

    String getTtid();

    String getImei();

    String getImsi();

    String getDeviceId();

    String getServerTime();

    String getUmidToken();

    String getApdid();
}
