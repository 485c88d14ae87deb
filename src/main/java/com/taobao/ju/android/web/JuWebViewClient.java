/*
 * WindVane web view client that records the host of each page as it starts. When caching is on, it
 * answers resource requests from a local web cache and otherwise defers to the parent client.
 */
package com.taobao.ju.android.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.webview.WVWebViewClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.taobao.ju.android.common.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class JuWebViewClient extends WVWebViewClient {
    
    private static String TAG = "JuWebViewClient";
    private String mUrl;
    private boolean mPackageApp;
    private String mHost;

    public JuWebViewClient(Context context) {
        super(context);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mUrl = url;
        try {
            URL pageURL = new URL(mUrl);
            mHost = pageURL.getHost();
            
            String path = pageURL.getPath();
            // A page whose path begins with /app/ marks the client as a package app. The flag is
            // only ever set to true here, so every later request through this client skips the
            // cache.
            if (path != null && path.startsWith("/app/")) {
                mPackageApp = true;
            }
        } catch (MalformedURLException e) {
            // A URL that cannot be parsed is used whole as the host key.
            mHost = url;
        }
    };

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resource = null;
        
        // A non-null cached response is returned at once; on a miss the request falls through to
        // the parent.
        if (CacheConfig.getsInstance().cacheOn && !mPackageApp) {
            resource = WebResourceCacheManager.getInstance().getCachedWebResource(mHost, url);
            if (resource != null) {
                LogUtil.i(TAG, "cache hit, url --> " + url);
                return resource;
            }
        }
        
        resource = super.shouldInterceptRequest(view, url);
        return resource;
    };
    
}
