// Stand-in for the account SDK's record of an account that logged in on this device.
package com.ali.user.mobile.rpc;

public class HistoryAccount {
    /** The account's auto-login token. */
    public String tokenKey;
    /** Null when the account is not the one logged in now. */
    public String userId;
}
