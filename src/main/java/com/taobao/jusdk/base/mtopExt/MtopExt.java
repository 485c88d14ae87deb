/*
 * Wraps an mtop builder so a request runs on a parallel async task, with optional response
 * caching, one silent-login retry on an invalid session, one resend on an illegal-sign reply, and
 * results routed to an IMtopExtListener. build initializes Mtop once with the application context
 * and turns a BaseNetRequest into an MtopRequest by reflection. startRequest creates a task: in
 * the background it reads the cache or calls syncRequest, post-processes the response, stores
 * successful responses and notifies async-finished listeners. Back on the UI side, it runs the
 * global result checker and then dispatches success or error callbacks. cancelRequest sets a flag
 * that suppresses these callbacks.
 */
package com.taobao.jusdk.base.mtopExt;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.alibaba.akita.util.Log;
import com.alibaba.fastjson.JSON;
import com.taobao.ju.track.param.JExtParamBuilder;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.R;
import com.taobao.jusdk.base.asyncTask.AsyncTaskExt;
import com.taobao.jusdk.base.cache.SimpleCache;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.intercepter.AutoLoginIntercepter;
import com.taobao.jusdk.base.intercepter.IMtopPostIntercepter;
import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.jusdk.util.ExpiredTime;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * @功能描述 组合数据访问和异步任务处理
 **/
public class MtopExt extends MtopBuilder {
    private static final String TAG = "MtopExt";

    /**
     * Set by cancelRequest and reset by each startRequest; doFinish delivers no callback while it
     * is true.
     */
    private boolean mIsCancled = false;

    /**
     * Caching is used only when this is non-null and the request is a CachableRequest.
     */
    private ExpiredTime mExpireTime;

    /**
     * Passed back in every listener callback so one listener can tell its requests apart.
     */
    private int mRequestType = 0;
    /**
     * Created lazily and cleared in doUITaskEnd, so each run of startRequest gets a fresh
     * intercepter.
     */
    private IMtopPostIntercepter mAutoLoginIntercepter;

    private MtopRequest mtopRequest;
    private BaseNetRequest baseNetRequest;
    /**
     * Output class for MtopConvert; when it is null, onSuccess receives a null output object.
     */
    private Class<?> mClazz;
    /**
     * A HashSet, so adding the same listener twice has no effect and notification order is not
     * fixed.
     */
    private Set<IAsyncFinishedListener> mAsyncFinishedListeners = new HashSet<IAsyncFinishedListener>();

    /**
     * Returns this for chaining; only listeners that implement IMtopExtListener receive the UI
     * callbacks below.
     */
    public MtopExt registeListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    private IMtopPostIntercepter getAutoLoginIntercepter() {
        // Returns null when the request needs no session, and then onDoAsync skips both the
        // auto-login and the illegal-sign resend.
        if (mAutoLoginIntercepter == null && request.isNeedSession()) {
            mAutoLoginIntercepter = new AutoLoginIntercepter(sAppContext);
        }
        return mAutoLoginIntercepter;
    }

    public boolean registerAsyncFinishedListener(IAsyncFinishedListener listener) {
        return this.mAsyncFinishedListeners.add(listener);
    }

    public boolean clearAsyncFinishedListener(IAsyncFinishedListener listener) {
        return this.mAsyncFinishedListeners.remove(listener);
    }

    /**
     * The argument is ignored; every registered listener is removed.
     */
    public boolean clearAllAsyncFinishedListener(IAsyncFinishedListener listener) {
        this.mAsyncFinishedListeners.clear();
        return true;
    }

    public interface IMtopResultChecker {
        void checkMTopResult(MtopResponse mr) throws GenericException;
    }

    /**
     * Instances come from build, which also converts the request and sets the HTTP method.
     */
    protected MtopExt(BaseNetRequest baseNetRequest, MtopRequest request, String ttid) {
        super(request, ttid);
        this.baseNetRequest = baseNetRequest;
    }

    /**
     * Only the most recent task is held, so cancelRequest reaches only the last startRequest.
     */
    private AsyncTask mAsyncTask;

    /** 用于检查mtop返回结果，上层app可以实现此接口 */
    private static IMtopResultChecker sMtopResultChecker;

    /** 应用级 Context，用于初始化 Mtop 和自动登录 */
    private static Context sAppContext;

    /** 构建 Mtop 请求 */
    public static MtopExt build(Context ctx, BaseNetRequest requestDO, String ttId) {
        // Only the first call initializes Mtop; the context passed on later calls is used only for
        // conversion.
        if (sAppContext == null) {
            sAppContext = ctx.getApplicationContext();
            Mtop.instance(sAppContext);
        }
        MtopRequest mtopRequest = convertToMtopRequest(requestDO);
        Log.w(TAG, "mtoprequest:" + mtopRequest.toString());
        MtopExt ext = new MtopExt(requestDO, mtopRequest, ttId);
        ext.reqMethod(MethodEnum.valueOf(requestDO.methodType()));
        return ext;
    }

    public static void setMtopResultChecker(IMtopResultChecker mtopResultChecker) {
        sMtopResultChecker = mtopResultChecker;
    }

    public void setExpiredTime(ExpiredTime expiredTime) {
        mExpireTime = expiredTime;
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // 启动任务
    public void startRequest(final int requestType, Class<?> clazz) {
        // State is reset before each start so a request can be started again after being
        // cancelled.
        mClazz = clazz;
        mIsCancled = false;
        mRequestType = requestType;
        resetMtopListener();
        mAsyncTask = new AsyncTaskExt<MtopResponse>() {
            @Override
            protected void onUIBefore() throws GenericException {
                doUIBefore();
            }

            @Override
            protected MtopResponse onDoAsync() throws GenericException {
                MtopResponse mtopResponse = null;
                String cacheKey = null;
                boolean needCached = false;
                SimpleCache cache = null;
                if (baseNetRequest instanceof CachableRequest && null != mExpireTime) {
                    needCached = true;
                    cache = Ju.getInstance().getSimpleCache();
                    cacheKey = ((CachableRequest)baseNetRequest).getCacheKey();
                    long cachedTime = Ju.getInstance().getCachedTime(cacheKey);
                    // Age of the cached entry, measured on the elapsed-realtime clock. With a
                    // 60000 ms expiry, an entry stored 59950 ms ago fails the check below (59950
                    // is not less than 59900), so the cache is used only if the entry is at least
                    // 100 ms short of expiring.
                    long time = SystemClock.elapsedRealtime() - cachedTime;
                    Log.i(TAG, cacheKey + " 距上次联网：" + time + " 毫秒, 超时时间：" + mExpireTime);
                    if (time < (mExpireTime.toMilli() - 100)) {
                        // 小于命中缓存的最大值，尝试从缓存中取数据
                        try {
                            Log.i(TAG, "从缓存获得");
                            // If parsing throws, mtopResponse stays null and the code falls
                            // through to a network request.
                            mtopResponse = (MtopResponse)JSON.parseObject(cache.get(cacheKey), MtopResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A cache hit skips the network request, login handling and cache write.
                if (null == mtopResponse) {
                    mtopResponse = syncRequest();
                    try {
                        if (getAutoLoginIntercepter() != null) {
                            MtopResponse final2Check;
                            // On an invalid session, the intercepter logs in and resends, and its
                            // result replaces the original if it succeeds. If it is still failing,
                            // an illegal-sign reply gets one more resend tagged "0", kept only if
                            // it succeeds and is not illegal-sign. Otherwise an illegal-sign first
                            // reply gets one resend tagged "1".
                            if (getAutoLoginIntercepter().onCondition(request, mtopResponse, requestContext)) {
                                final2Check = getAutoLoginIntercepter().intercept(request, mtopResponse, requestContext, MtopExt.this);
                                if (final2Check != null) {
                                    if (!final2Check.isApiSuccess() || final2Check.isSessionInvalid()) {
                                        // retryForIllegelSign returns null unless its input is
                                        // illegal-sign, so any other failure keeps the original
                                        // response.
                                        final2Check = retryForIllegelSign(final2Check, "0");
                                        if (final2Check != null && final2Check.isApiSuccess() && !final2Check.isIllegelSign()) {
                                            mtopResponse = final2Check;
                                        }
                                    } else {
                                        mtopResponse = final2Check;
                                    }
                                }
                            } else {
                                final2Check = retryForIllegelSign(mtopResponse, "1");
                                if (final2Check != null && final2Check.isApiSuccess()) {
                                    mtopResponse = final2Check;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in this block leaves mtopResponse as the first syncRequest
                        // result.
                        Log.e(TAG, "auto login intercept exception." + e.toString());
                    }

                    // Only successful responses are stored, and the cache timestamp is updated
                    // along with them.
                    if (needCached && null != cache && null != mtopResponse && mtopResponse.isApiSuccess()) {
                        try {
                            cache.put(cacheKey, JSON.toJSONString(mtopResponse));
                            long time = SystemClock.elapsedRealtime();
                            Ju.getInstance().updateCachedTime(cacheKey, time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mtopResponse != null) {
                        Log.w(TAG, "mtopresponse:" + mtopResponse.toString());
                    }
                }
                try {
                    // Async-finished listeners run on the background thread, and only when the
                    // request context is an IRequestContext. A listener exception is kept in
                    // mGenericException and does not stop the response from being returned.
                    if (getReqContext() != null && getReqContext() instanceof IRequestContext) {
                        onAsyncFinished(mtopResponse, (IRequestContext)getReqContext());
                    }
                } catch (Exception e) {
                    mGenericException = new GenericException(e.getMessage(), e.getCause());
                    e.printStackTrace();
                }
                return mtopResponse;
            }

            // Records a tracking event with the type tag, request and response, then resends once.
            // It returns null when the input is not an illegal-sign reply.
            private MtopResponse retryForIllegelSign(MtopResponse mtopResponse, String forIllegel) {
                MtopResponse final2Check = null;
                if (mtopResponse != null && mtopResponse.isIllegelSign()) {
                    try {
                        JUT.ext(JExtParamBuilder.make(UTCtrlParam.ILLEGEAL_SIGN_HTTP_INVOKE).forceAdd("type", forIllegel)
                            .forceAdd("request", request).forceAdd("response", mtopResponse));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    final2Check = syncRequest();
                }
                return final2Check;
            }

            protected void onAsyncFinished(MtopResponse response, IRequestContext requestContext) {
                if (mAsyncFinishedListeners.size() > 0) {
                    for (IAsyncFinishedListener listener : mAsyncFinishedListeners) {
                        listener.onAsyncFinished(response, requestContext);
                    }
                }
            }

            @Override
            protected void onUIAfter(MtopResponse r) throws GenericException {
                doFinish(r);
            }

            @Override
            protected void onHandleGenericException(GenericException e) {
                doException(e);
            }

            @Override
            protected void onUITaskEnd() throws GenericException {
                doUITaskEnd();
            };

        }.fireOnParallel(null);
    }

    /**
     * Calls syncRequest directly, with no cache, login retry or listener callbacks.
     */
    public MtopResponse startRequestSync() {
        return syncRequest();
    }

    public boolean isTaskCanceled() {
        return mIsCancled;
    }

    public void cancelRequest() {
        Log.d(TAG, "cancelRequest");
        mIsCancled = true;
        if (mAsyncTask != null) {
            // cancel(true) may interrupt the background thread; the flag set above is what stops
            // doFinish from delivering results.
            mAsyncTask.cancel(true);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    private void doUIBefore() throws GenericException {
        if (this.listener != null && this.listener instanceof IMtopExtListener) {
            IMtopExtListener extListener = ((IMtopExtListener)this.listener);
            extListener.onUIBefore(mRequestType, getReqContext());
        }
    }

    private void doException(GenericException e) {
        if (this.listener != null && this.listener instanceof IMtopExtListener) {
            IMtopExtListener extListener = ((IMtopExtListener)this.listener);
            extListener.onException(mRequestType, getReqContext(), e);
        }

    }

    private void doFinish(MtopResponse mr) throws GenericException {
        if (sMtopResultChecker != null) {
            // The result checker runs before the cancel and listener checks, so it sees every
            // result, including null and results of cancelled requests.
            sMtopResultChecker.checkMTopResult(mr);
        }

        boolean listenerExsit = (this.listener != null && this.listener instanceof IMtopExtListener);

        if (mIsCancled || !listenerExsit) {
            Log.d(TAG, "doFinish no callback");
            return;
        }

        IMtopExtListener extListener = ((IMtopExtListener)this.listener);

        // Checks run in order: a null response, an invalid session, system, expiry, 41X, locked or
        // network errors, then success. Anything else falls through to onError.
        if (mr == null) {
            extListener.onError(mRequestType, mr, getReqContext());
            Log.d(TAG, "listener onError callback");
            return;
        }

        if (mr.isSessionInvalid()) {
            // session失效，最多尝试登录一次仍然失效，或者当前用户已取消登录。用户需要重新登录。
            Log.e(TAG, "尝试登录后仍session失效，或用户取消登录");
            extListener.onError(mRequestType, mr, getReqContext());
            Log.d(TAG, "listener onError callback");

        } else if (mr.isSystemError() || mr.isExpiredRequest() || mr.is41XResult() || mr.isApiLockedResult() || mr.isNetworkError()) {
            // The localized text is only logged; the listener gets the raw response.
            String desc = sAppContext.getResources().getString(R.string.server_busy);
            extListener.onError(mRequestType, mr, getReqContext());
            Log.d(TAG, "listener onError callback. " + desc);
        } else if (mr.isApiSuccess()) {
            BaseOutDo out = null;
            if (mClazz != null) {
                out = MtopConvert.mtopResponseToOutputDO(mr, mClazz);
            }
            extListener.onSuccess(mRequestType, mr, out, getReqContext());
            Log.d(TAG, "listener onSuccess callback");

        } else {
            extListener.onError(mRequestType, mr, getReqContext());
            Log.d(TAG, "listener onError callback");
        }
    }

    private void doUITaskEnd() throws GenericException {
        // Clearing the intercepter forces getAutoLoginIntercepter to build a new one on the next
        // start.
        if (mAutoLoginIntercepter != null) {
            mAutoLoginIntercepter = null;
        }
        if (this.listener != null && this.listener instanceof IMtopExtListener) {
            IMtopExtListener extListener = ((IMtopExtListener)this.listener);
            extListener.onUITaskEnd(mRequestType, getReqContext());
        }
    }

    private void resetMtopListener() {
        if (!mIsCancled && this.listener == null) {
        }
    }

    // ///////////////////////////////////////////////////////

    public static MtopRequest convertToMtopRequest(BaseNetRequest inputDO) {
        MtopRequest mtopRequest = new MtopRequest();
        if (inputDO != null) {
            ReflectUtil.parseUrlParams(mtopRequest, inputDO);
            Map<String, String> dataParams = parseDataParams(inputDO);
            String dataStr = ReflectUtil.converMapToDataStr(dataParams);
            mtopRequest.setData(dataStr);
        }
        return mtopRequest;
    }

    /**
     * The inner map is detached with setInnerMap(null) before reflection, so the reflected
     * parameters are taken without it. It is then merged in, and its values overwrite reflected
     * keys with the same name. setInnerMap(null) is called again afterwards.
     */
    private static Map<String, String> parseDataParams(BaseNetRequest input) {
        Map<String, String> innerMap = input.getInnerMap();
        if (innerMap != null) {
            input.setInnerMap(null);
        }
        Map<String, String> resultMap = ReflectUtil.parseDataParams(input);
        if (innerMap != null) {
            resultMap.putAll(innerMap);
            input.setInnerMap(null);
        }
        return resultMap;
    }
}
