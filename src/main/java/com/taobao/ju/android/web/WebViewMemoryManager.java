/*
 * Tracks live WebViews in a static list of weak references, oldest first. When more than three are
 * registered, or the system reports low memory, it releases the oldest half, at least one. A
 * released view is removed from the list, loaded with a blank page and has its caches cleared.
 * init registers the low-memory callback once. addWebview, removeWebview and onMemoryLow are
 * synchronized on the class because they share mActiveWebViews.
 */
package com.taobao.ju.android.web;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.taobao.ju.android.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class WebViewMemoryManager {

    private static final String TAG = "WebViewCacheManager";
    private static final boolean DEBUG = true;
    private static final String BLANK_URL = "about:blank";
    /**
     * Adding a view when the list already holds this many triggers onMemoryLow. Example: the
     * fourth add gives size 4, so the two oldest are released.
     */
    private static final int MAX_WEBVIEW_RETAIN_COUNT = 3;
    private static LinkedList<WeakReference<WebView>> mActiveWebViews = new LinkedList<WeakReference<WebView>>();
    /**
     * Ensures the component callback is registered at most once per process.
     */
    private static boolean mInited = false;

    public WebViewMemoryManager() {
    }

    /**
     * @param context init memory Manager with context, register memory callback from api 14
     */
    public static void init(Context context) {
        if (!mInited) {
            mInited = true;

            // ComponentCallbacks2 and registerComponentCallbacks need API 14. Of the callbacks,
            // only onLowMemory releases views, and onTrimMemory just logs.
            if (Build.VERSION.SDK_INT >= 14) {
                ComponentCallbacks componentCallbacks = new ComponentCallbacks2() {
                    @Override
                    public void onTrimMemory(int level) {
                        Log.i(TAG, "onTrimMemory , level ---> " + level);
                    }

                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {

                    }

                    @Override
                    public void onLowMemory() {
                        WebViewMemoryManager.onMemoryLow();
                    }
                };

                context.getApplicationContext().registerComponentCallbacks(componentCallbacks);

            }
        }
    }

    /**
     * 判断当前webview是否为空白webview
     *
     * @param webView
     * @return
     */
    public static boolean isWebviewBlank(WebView webView) {
        String currUrl = webView.getUrl();
        // getUrl may return null, and comparing from the constant side yields false instead of
        // throwing.
        return BLANK_URL.equals(currUrl);
    }

    /**
     * 释放webview资源
     *
     * @param webView
     */
    @TargetApi(7)
    private static void releaseWebView(WebView webView) {
        if (webView == null) {
            throw new NullPointerException("webview should not be null.");
        }
        try {

            // Loading a blank page drops the current page's content. clearCache(false) clears only
            // the in-memory cache and keeps disk files. freeMemory and clearView are called only
            // below the API levels 19 and 18 respectively.
            webView.loadUrl(BLANK_URL);
            if (Build.VERSION.SDK_INT < 19) {
                webView.freeMemory();
            }
            webView.clearCache(false);
            if (Build.VERSION.SDK_INT < 18) {
                webView.clearView();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * add webview to pool
     *
     * @param webView
     */
    public static synchronized void addWebview(WebView webView) {

        // Duplicates are not checked, so adding the same view twice gives two entries.
        mActiveWebViews.add(new WeakReference<WebView>(webView));
        if (mActiveWebViews.size() > MAX_WEBVIEW_RETAIN_COUNT) {
            onMemoryLow();
        }
        reportMemoryInfo();
    }

    /**
     * remove webview from pool
     *
     * @param webView
     */
    public static synchronized void removeWebview(WebView webView) {
        WeakReference<WebView> removeRefer = null;
        // Views are compared by identity, and only the first matching entry is removed. References
        // whose view has been collected stay in the list until onMemoryLow pops them.
        for (WeakReference<WebView> webViewWeakReference : mActiveWebViews) {
            if (webViewWeakReference != null
                    && webViewWeakReference.get() == webView) {
                removeRefer = webViewWeakReference;
                break;
            }
        }
        if (removeRefer != null) {
            mActiveWebViews.remove(removeRefer);
        }
    }

    /**
     * clear webview when memory low
     */
    public static synchronized void onMemoryLow() {
        int webViewCount = mActiveWebViews.size();
        reportMemoryInfo();
        // Example: 5 entries give 2 releases, and 1 entry gives 1. With 0 entries the loop does
        // not run. Entries whose view was collected still count towards i.
        int clearCount = webViewCount / 2;
        if (clearCount < 1) {
            clearCount = 1;
        }
        int i = 0;
        while (!mActiveWebViews.isEmpty() && i < clearCount) {
            WeakReference<WebView> webViewWeakReference = mActiveWebViews.removeFirst();
            if (webViewWeakReference != null && webViewWeakReference.get() != null) {
                WebView webView = webViewWeakReference.get();
                releaseWebView(webView);
            }
            i++;
        }

        reportMemoryInfo();
    }

    private static void reportMemoryInfo() {
        if (DEBUG) {
            Runtime runtime = Runtime.getRuntime();
            // Integer division truncates each figure to whole mebibytes.
            long MEGA_BYTES = 1024 * 1024;
            long maxMemory = runtime.maxMemory() / MEGA_BYTES;
            long totalMemory = runtime.totalMemory() / MEGA_BYTES;
            long freeMemory = runtime.freeMemory() / MEGA_BYTES;
            LogUtil.d("maxMemory --> " + maxMemory + ", totalMemory --> " + totalMemory + ", freeMemory --> " + freeMemory);
        }
    }
}
