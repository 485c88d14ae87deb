// Stand-in for the sign-in SDK's default app provider: the data provider Login.init hands to the account SDK.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

/**
 * The switches below choose among the real SDK's login channels (Taobao app, WindVane, SSO); this
 * stand-in has only the password login screen and the silent login, so they have no effect here.
 */
public class DefaultTaobaoAppProvider extends DataProvider {

    public void setIsTaobaoApp(boolean isTaobaoApp) {
    }

    public void setNeedWindVaneInit(boolean needWindVaneInit) {
    }

    public void setNeedSsoLogin(boolean needSsoLogin) {
    }

    public void setNeedSsoV2Login(boolean needSsoV2Login) {
    }

    public void setNeedSsoV2LoginUI(boolean needSsoV2LoginUI) {
    }
}
