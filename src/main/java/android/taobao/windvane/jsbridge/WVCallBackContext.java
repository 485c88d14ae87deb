/*
 * WVJsBridge.callMethod creates one of these per bridge call, pairing the calling WVWebView with
 * the call's id. success and error both build one script and post it to the main looper.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

/**
 * Carries a plugin's answer back to the page that called it. The page hears it as the event
 * "WindVane.result" on its document, whose detail holds the call's id (what WindVane.call
 * returned), success and the data.
 */
public class WVCallBackContext {

    /**
     * One handler bound to the main looper is shared by all contexts, because WebView scripts must
     * run on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final WVWebView mWebView;
    private final int mId;

    WVCallBackContext(WVWebView webView, int id) {
        mWebView = webView;
        mId = id;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        answer(true, result);
    }

    public void error(WVResult result) {
        answer(false, result);
    }

    /**
     * Plugins may answer from any thread; the page is reached on the main thread.
     */
    private void answer(boolean success, WVResult result) {
        // The result's JSON is embedded as an object literal, so the page gets the data already
        // parsed. For example, id 7 with an empty WVResult gives detail {id: 7, success: true,
        // data: {}}.
        final String js = "document.dispatchEvent(new CustomEvent('WindVane.result', {detail: {id: " + mId
                + ", success: " + success + ", data: " + result.toJsonString() + "}}));";
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(js, null);
            }
        });
    }
}
