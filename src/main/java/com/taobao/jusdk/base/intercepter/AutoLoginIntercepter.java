/*
 * Retries an mtop call once after a silent login when the session has expired. onCondition accepts
 * only requests that need encoding and whose response reports an invalid session. intercept logs
 * in synchronously from locally stored data and, if a user with a sid comes back, reissues the
 * request through the given MtopExt. A static flag shared by every instance stops a second
 * intercept from starting a login while one is running.
 */
package com.taobao.jusdk.base.intercepter;

import android.content.Context;

import api.mtop.ju.business.LoginBusiness;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.base.mtopExt.MtopExt;
import com.taobao.jusdk.model.JuUser;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class AutoLoginIntercepter implements IMtopPostIntercepter {
    public static final String TAG = "AutoLoginIntercepter";
    private Context mContext;
    private LoginBusiness loginBusiness;
    /**
     * Shared by all instances and set only for the length of one intercept call; the finally block
     * resets it even when login throws.
     */
    public static boolean IS_LOGINING = false;

    public AutoLoginIntercepter(Context context) {
        mContext = context;
    }

    /**
     * Created on first use and reused for later intercepts on the same instance.
     */
    private LoginBusiness getLoginBusiness() {
        if (loginBusiness == null) {
            loginBusiness = new LoginBusiness(this.mContext, null);
        }
        return loginBusiness;
    }

    public boolean onCondition(MtopRequest mtopRequest, MtopResponse mtopResponse, Object requestContext) {
        boolean condition = mtopRequest != null && mtopRequest.isNeedEcode() && mtopResponse != null && mtopResponse.isSessionInvalid();
        return condition;
    }

    public MtopResponse intercept(MtopRequest mtopRequest, MtopResponse mtopResponse, Object requestContext, MtopExt mtopExt) {
        MtopResponse response = null;
        // If another intercept is already logging in, this one returns null without trying, and
        // the caller keeps its original response.
        if (IS_LOGINING == false) {
            try {
                IS_LOGINING = true;
                // 静默登录尝试一次 如果非成功直接返回
                JuUser juUser = getLoginBusiness().loginWithLocalDataSync();
                // A null user or a user with no sid means the silent login failed, so null is
                // returned and no resend happens.
                if (juUser == null || juUser.sid == null) {
                    return response;
                }
                // If login or the resend throws, the exception is only logged and null is
                // returned.
                response = mtopExt.syncRequest();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                IS_LOGINING = false;
            }
        }
        return response;
    }

}
