// Stand-in for the sign-in SDK's login broadcasts: each constant's name is the action of its broadcast.
package com.taobao.login4android.broadcast;

public enum LoginAction {
    /** A login, on the login screen or a silent one, opened a session. */
    NOTIFY_LOGIN_SUCCESS,
    /** Named by the app's receivers; this stand-in does not send it. */
    NOTIFY_LOGIN_CANCEL,
    /** Login.logout ended the session. */
    NOTIFY_LOGOUT
}
