// Stand-in for the account SDK's login business: logs in through the app's own Ju login calls
// (api.mtop.ju.business.LoginBusiness), so the session is the one JuUser, LocalUser and Mtop hold.
package com.ali.user.mobile.login.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import api.mtop.ju.listener.LoginListener;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.exception.InvokeException;
import com.taobao.jusdk.base.io.HttpInvoker;
import com.taobao.jusdk.exception.JuException;
import com.taobao.jusdk.exception.JuLoginCheckCodeException;
import com.taobao.login4android.Login;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Tells the filter how each login ended, and shows the server's reason for a failed one. When the
 * server asks for a check code, its id goes into the LoginParam (so the next login of that param
 * sends it with the typed code) and its picture to the filter. Callbacks after release() are
 * dropped.
 */
public class LoginBusiness {
    public boolean isFromRegist;
    public String registAccount;
    public boolean utFromRegist;

    private final BaseFragmentActivity activity;
    private LoginResultFilter filter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String checkCodeUrl;

    public LoginBusiness(BaseFragmentActivity activity, LoginResultFilter filter) {
        this.activity = activity;
        this.filter = filter;
    }

    public void login(final LoginParam param) {
        api.mtop.ju.business.LoginBusiness business = new api.mtop.ju.business.LoginBusiness(activity, null);
        LoginListener listener = new LoginListener(activity) {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object reqContext) {
                // LoginListener stores the new user's session before the filter hears of it.
                super.onSuccess(requestType, response, baseOutDo, reqContext);
                if (filter == null) {
                    return;
                }
                activity.dismissProgress();
                if (Login.checkSessionValid()) {
                    Login.keepHeadPicLink(baseOutDo);
                    filter.onSuccess(new MtopMloginServiceLoginResponseData(), isFromRegist);
                } else {
                    fail(null);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object reqContext) {
                fail(response == null ? null : response.getRetMsg());
            }

            @Override
            public void onException(int requestType, Object reqContext, GenericException e) {
                if (e instanceof JuLoginCheckCodeException) {
                    param.checkCodeId = ((JuLoginCheckCodeException) e).checkCodeId;
                    checkCodeUrl = ((JuLoginCheckCodeException) e).checkCodeUrl;
                    reloadCheckCode();
                }
                // A server answer "CODE::reason" (with a second "CODE::reason" for the check code).
                String reason = null;
                if (e instanceof JuException) {
                    JuException je = (JuException) e;
                    reason = je.errorSize > 1 ? je.msg2_2 : je.errorSize == 1 ? je.msg1_2 : null;
                }
                fail(reason);
            }
        };
        business.login(param.loginAccount, param.loginPassword, param.checkCode, param.checkCodeId, listener);
    }

    private void fail(String reason) {
        if (filter == null) {
            return;
        }
        activity.dismissProgress();
        Toast.makeText(activity, TextUtils.isEmpty(reason) ? "登录失败" : reason, Toast.LENGTH_SHORT).show();
        filter.onError(new MtopMloginServiceLoginResponseData());
    }

    /** Loads the picture of the check code the server asked for last again; nothing before that. */
    public void reloadCheckCode() {
        final String url = checkCodeUrl;
        if (url == null) {
            return;
        }
        new Thread("LoginBusiness-checkcode") {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = HttpInvoker.getBitmapFromUrl(url, activity);
                } catch (InvokeException e) {
                    e.printStackTrace();
                }
                final Bitmap picture = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filter != null && picture != null) {
                            filter.onCheckCodeRefresh(new BitmapDrawable(activity.getResources(), picture));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Opens the account SDK's first register screen (register by phone); the extras (the app passes
     * none) are not used.
     */
    public void toRegist(Activity from, Bundle extras) {
        AliUserRegisterActivity_.intent(from).start();
    }

    /** Finding a lost password is one of the account SDK's own screens, which are not in this build. */
    public void toForgetPassword(Activity from) {
        Toast.makeText(from, "暂不支持找回密码", Toast.LENGTH_SHORT).show();
    }

    /** The "from" parameter of the login page's tracking hits. */
    public String getTBSFrom() {
        return "from=" + (utFromRegist ? "register" : "login");
    }

    public void release() {
        filter = null;
    }
}
