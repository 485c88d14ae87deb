// Stand-in for the account SDK's login settings: the login screen's appearance and the filter a finished login goes through.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;
    /** Set by Login.init. */
    public static LoginCaller mLoginCaller;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }
}
