// Stand-in for the account SDK's login result callbacks, which the login screen implements.
package com.ali.user.mobile.login.filter;

import android.graphics.drawable.Drawable;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public interface LoginResultFilter {

    void onSuccess(MtopMloginServiceLoginResponseData result, boolean isFromRegist);

    void onError(MtopMloginServiceLoginResponseData result);

    /** The server asks for a check code; the picture shows it. */
    void onCheckCodeRefresh(Drawable checkCodeDrawable);

    void onPwdError();

    void onResetCheckCode();
}
