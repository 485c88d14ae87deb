/*
 * Exposes two JS bridge actions through WindVane: execute sends getInfo, which returns ttid,
 * network type and SDK level, and clean, which clears the web view cache, to their methods; any
 * other action gets false.
 */
package com.taobao.ladygo.android.ui.webview;

import android.content.Context;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.NetWork;
import android.webkit.WebView;

import com.taobao.jusdk.config.AppConfig;

public class TBUrlCacheAndDevice extends WVApiPlugin {
    Context mContext;
    WebView mWebView;

    public TBUrlCacheAndDevice(Context _context, WebView _webview) {
        mContext = _context;
        mWebView = _webview;
    }

    /**
     * Clears the cache including disk files, then always reports success, even when no web view
     * was given.
     */
    public final void clean(WVCallBackContext callback, String params) {
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
        callback.success();
    }

    public final void getInfo(WVCallBackContext callback, String params) {
        String network = NetWork.getNetConnType(mContext);
        WVResult map = new WVResult();
        map.addData("ttid", AppConfig.TTID);
        map.addData("network", network);
        // The SDK level is sent as a string, so level 19 becomes "19".
        map.addData("sdkversion", Build.VERSION.SDK_INT + "");
        callback.success(map);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getInfo".equals(action)) {
            getInfo(callback, params);
            return true;
        }
        if ("clean".equals(action)) {
            clean(callback, params);
            return true;
        }
        // False marks the action as not handled by this plugin.
        return false;
    }

}
