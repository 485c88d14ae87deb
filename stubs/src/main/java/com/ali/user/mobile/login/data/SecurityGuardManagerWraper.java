// Stand-in for the account SDK's security guard wrapper: page marks for the guard and the accounts saved on this device.
package com.ali.user.mobile.login.data;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LocalUser;

public class SecurityGuardManagerWraper {

    /** Tells the security guard which page is on screen; there is no guard here, so it has no effect. */
    public static void initPage(String page) {
    }

    /**
     * The saved account (the app's LocalUser) when its name is account, else null. The device keeps
     * one saved account.
     */
    public static HistoryAccount matchHistoryAccount(String account) {
        Context context = DataProviderFactory.getApplicationContext();
        LocalUser localUser = LocalUser.loadLocalData(context);
        if (TextUtils.isEmpty(account) || !account.equals(localUser.username)) {
            return null;
        }
        HistoryAccount history = new HistoryAccount();
        history.tokenKey = localUser.token;
        JuUser user = Ju.getInstance().getJuUser();
        if (account.equals(user.nick)) {
            history.userId = user.userId;
        }
        return history;
    }
}
