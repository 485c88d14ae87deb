/*
 * Bridge plugin for page click tracking: execute accepts only the toUT action, passes the raw
 * params string with the web view to JUT.h5Click and reports success; other actions return false.
 */
package com.taobao.ladygo.android.ui.webview;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.webkit.WebView;

import com.taobao.jusdk.usertrack.JUT;

public class WVUserTrack extends WVApiPlugin {
    Activity mActivity;
    WebView mWebView;

    public WVUserTrack(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;

    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("toUT".equals(action)) {
            toUT(params, callback);
            return true;
        }
        return false;
    }

    public final void toUT(String params, WVCallBackContext callback) {
        JUT.h5Click(mWebView, params);
        callback.success();
    }

}
