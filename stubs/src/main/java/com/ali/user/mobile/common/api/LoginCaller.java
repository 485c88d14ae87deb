// Stand-in for the account SDK's login filter: what runs once a login on the login screen succeeded.
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public interface LoginCaller {

    /** Does its part of finishing the login, then tells caller. */
    void filterLogin(MtopMloginServiceLoginResponseData result, NotifyFinishCaller caller);
}
