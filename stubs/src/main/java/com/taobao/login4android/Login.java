// Stand-in for the sign-in SDK's entry point: the session is the one the app's own Ju login calls open
// on the stand-in server, held by JuUser, LocalUser and Mtop.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import api.mtop.ju.business.LoginBusiness;
import api.mtop.ju.listener.LoginListener;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginCaller;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LocalUser;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class Login {

    /**
     * Hands the provider to the account SDK as its data provider (env type 1 daily, 2 pre-release,
     * 3 online) and installs the login filter that broadcasts NOTIFY_LOGIN_SUCCESS. The app version
     * and the fifth argument (the app passes null) are not used here.
     */
    public static void init(Context ctx, String ttid, String appVersion, LoginEnvType envType, Object extra,
            DefaultTaobaoAppProvider provider) {
        provider.setContext(ctx.getApplicationContext());
        provider.setTTID(ttid);
        provider.setEnvType(envType.ordinal() + 1);
        DataProviderFactory.setDataProvider(provider);
        AliUserLogin.mLoginCaller = new LoginCaller() {
            @Override
            public void filterLogin(MtopMloginServiceLoginResponseData result, NotifyFinishCaller caller) {
                LoginBroadcastHelper.sendLoginBroadcast(DataProviderFactory.getApplicationContext(),
                        LoginAction.NOTIFY_LOGIN_SUCCESS);
                caller.notifyPacelable(null);
            }
        };
    }

    /**
     * With showUi, opens the login screen (BaseFragmentActivity hosting the app's login fragment,
     * which gets new login parameters under "key_loginParam").
     * Without, logs the saved user in again through the app's own silent login (auto-login token,
     * else saved password) and broadcasts NOTIFY_LOGIN_SUCCESS when that opens a session; with no
     * saved user nothing happens.
     */
    public static void login(boolean showUi) {
        final Context context = DataProviderFactory.getApplicationContext();
        if (showUi) {
            Intent intent = new Intent(context, BaseFragmentActivity.class);
            intent.putExtra("key_loginParam", new LoginParam());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            new LoginBusiness(context, null).loginWithLocalData(new LoginListener(context) {
                @Override
                public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object reqContext) {
                    super.onSuccess(requestType, response, baseOutDo, reqContext);
                    if (checkSessionValid()) {
                        keepHeadPicLink(baseOutDo);
                        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS);
                    }
                }
            });
        }
    }

    /**
     * Ends the session in JuUser, the saved LocalUser, Mtop and the web cookies, then broadcasts
     * NOTIFY_LOGOUT.
     */
    public static void logout(Context ctx) {
        Ju.getInstance().getJuUser().reset();
        LocalUser.loadLocalData(ctx).clearLocalUser();
        MtopExtWrapper.unRegisterSessionInfo();
        CookieManager.getInstance().removeAllCookies(null);
        LoginBroadcastHelper.sendLoginBroadcast(ctx, LoginAction.NOTIFY_LOGOUT);
    }

    public static boolean checkSessionValid() {
        JuUser user = Ju.getInstance().getJuUser();
        return user.isLogin && !TextUtils.isEmpty(user.sid);
    }

    public static String getUserId() {
        return Ju.getInstance().getJuUser().userId;
    }

    public static String getNick() {
        return Ju.getInstance().getJuUser().nick;
    }

    public static String getHeadPicLink() {
        return Ju.getInstance().getJuUser().avatarUrl;
    }

    /**
     * Keeps the avatar URL of the user a login answered as the session's head picture (JuUser.update
     * leaves avatarUrl to the sign-in SDK).
     */
    public static void keepHeadPicLink(BaseOutDo answer) {
        if (answer != null && answer.getData() instanceof JuUser) {
            Ju.getInstance().getJuUser().avatarUrl = ((JuUser) answer.getData()).avatarUrl;
        }
    }
}
