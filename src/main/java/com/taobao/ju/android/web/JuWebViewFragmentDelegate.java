/*
 * Helper that a Fragment calls from its own lifecycle methods to manage one JuWebView. onCreate
 * reads the force-online flag, onCreateView creates the view and registers it, and load chooses an
 * online or local URL. While the fragment is stopped, the view is handed to WebViewMemoryManager
 * after a delay. onResume takes the view back and reloads it if the manager reports it blank. load
 * and the client setters only act after onCreateView has created the view.
 */
package com.taobao.ju.android.web;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class JuWebViewFragmentDelegate {
    
    /**
     * Argument key; when true, load always uses the online URL and ignores getLocalUrl.
     */
    public static final String EXTRA_FORCE_ONLINE = "extra_force_online";

    private static final String RESTORE_PARAM = "_page_data=";
    /**
     * Milliseconds between onStop and handing the view to the memory manager.
     */
    private static final int DELAY_MANAGE_WEBVIEW = 3000;
    
    private JuWebView mJuWebView;
    
    private String mUrl;
    private boolean mForceOnline = false;
    
    protected boolean mIsDestoryed = false;
    
    private Runnable mManageWebviewRunnable = null;
    
    private String mSavedSateJson = null;

    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
        WebViewMemoryManager.init(fragment.getActivity());
        
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            mForceOnline = arguments.getBoolean(EXTRA_FORCE_ONLINE, false);
        }
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mJuWebView = new JuWebView(inflater.getContext());
        WebViewMemoryManager.addWebview(mJuWebView);
        return mJuWebView;
    }
    
    /**
     * need to be override
     */
    public String getLocalUrl(String url){
        return null;
    }

    /**
     * The URL is stored even before the view exists, so onResume can load it later. The local
     * address comes from the original URL, so only online loads carry the restore parameter.
     */
    public void load(String url) {
        mUrl = url;
        if (mJuWebView != null) {
            String localUrl = getLocalUrl(url);
            
            if (mSavedSateJson != null) {
                url = appendRestoreParam(url);
            }
            
            if (mForceOnline) {
                mJuWebView.loadUrl(url);
            } else {
                if (localUrl != null) {
                    mJuWebView.loadUrl(localUrl);
                } else {
                    mJuWebView.loadUrl(url);
                }
            }

        }
    }
    
    private String appendRestoreParam(String url) {
        try {
            URL webviewUrl = new URL(url);
            if (webviewUrl.getQuery() != null) {
                url = url + "&";
            } else {
                url = url + "?";
            }
            url = url + RESTORE_PARAM + mSavedSateJson;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    public void onResume() {
        if (mJuWebView != null) {
            // Cancels a handoff still pending from onStop, so a quick stop and resume keeps the
            // view out of the memory manager.
            if (mManageWebviewRunnable != null) {
                mJuWebView.removeCallbacks(mManageWebviewRunnable);
                mManageWebviewRunnable = null;
            }
            WebViewMemoryManager.removeWebview(mJuWebView);
            mJuWebView.onResume();
            // If the memory manager reports the view blank after the handoff, the last stored URL
            // is loaded again.
            if (WebViewMemoryManager.isWebviewBlank(mJuWebView)) {
                load(mUrl);
            }
        }
    }

    
    public void onPause() {
        if (mJuWebView != null) {
            mJuWebView.onPause();
        }
    }
    
    
    public void onStop() {
        // Nothing is scheduled after onDestroyView. The runnable checks the view again because it
        // runs later, on the view's message queue.
        if (mJuWebView != null && !mIsDestoryed) {
            mManageWebviewRunnable = new Runnable() {

                @Override
                public void run() {
                    if (mJuWebView != null) {
                        WebViewMemoryManager.addWebview(mJuWebView);
                        if (Build.VERSION.SDK_INT >= 19) {
                        }

                        mManageWebviewRunnable = null;
                    }
                }
            };
            
            mJuWebView.postDelayed(mManageWebviewRunnable, DELAY_MANAGE_WEBVIEW);
        }
    }

    
    public void onDestroyView() {
        mIsDestoryed = true;
        
        // Removes any pending handoff before the view reference is dropped. After this, the null
        // checks make load, onResume, onPause, onStop and the client setters do nothing.
        if (mJuWebView != null && mManageWebviewRunnable != null) {
            mJuWebView.removeCallbacks(mManageWebviewRunnable);
        }
        
        mJuWebView = null;
    }
    
    public void setWebViewClient(WebViewClient webViewClient) {
        if (mJuWebView != null) {
            mJuWebView.setWebViewClient(webViewClient);
        }
    }
    
    public void setWebChromeClient(WebChromeClient chromeClient) {
        if(mJuWebView != null){
            mJuWebView.setWebChromeClient(chromeClient);
        }
    }
    
}
