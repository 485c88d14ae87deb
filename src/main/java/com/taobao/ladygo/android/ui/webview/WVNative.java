/*
 * WindVane bridge plugin that lets page JavaScript close the hosting activity. execute runs
 * nativeBack for the nativeBack action, and nativeBack posts finish() to the activity's UI thread.
 */
package com.taobao.ladygo.android.ui.webview;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.webkit.WebView;

public class WVNative extends WVApiPlugin {
    Activity mActivity;
    WebView mWebView;

    public WVNative(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @WindVaneInterface
    public final void nativeBack() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    /**
     * H5调用Native逻辑的入口.
     *
     * @param action
     *            这次调用的动作，在这里只处理nativeBack动作.
     * @param params
     *            调用参数，这里没有使用到.
     * @param callback
     *            结果回调,这里没有使用到.
     * @return 始终返回true.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        if ("nativeBack".equals(action)) {
            nativeBack();

        }

        // Every action, including unknown ones, is reported as handled, and the callback is never
        // invoked.
        return true;
    }

}
