// Stand-in for the account SDK's security guard wrapper: page marks for the guard and the account history.
package com.ali.user.mobile.login.data;

import com.ali.user.mobile.rpc.HistoryAccount;

public class SecurityGuardManagerWraper {

    /** Tells the security guard which page is on screen; there is no guard here, so it has no effect. */
    public static void initPage(String page) {
    }

    /** Always null: this stand-in keeps no account history. */
    public static HistoryAccount matchHistoryAccount(String account) {
        return null;
    }
}
