// Stand-in for the SSO SDK's launch parameters: the remote parameters plus the server environment.
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam extends com.taobao.android.sso.v2.model.ISsoRemoteParam {

    /** "daily" for the daily environment, else empty. */
    String getAtlas();
}
