/*
 * Layout container that builds a vertical stack lazily: an optional additional view on top, the
 * JuWebView filling the remaining height inside a RelativeLayout, and an optional navigation bar
 * below. The constructors only store the context. The layout is built by init, or on first use by
 * loadUrl, getWebview, setErrorView, setLoadingView or setNaviBar, each of which calls initView
 * with null params. isInited stops a second build, so setAdditionalView only takes effect when
 * called before that first build. destroy removes the views and releases the web view.
 */
package com.taobao.ladygo.android.ui.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.view.AbstractNaviBar;
import android.taobao.windvane.view.WebNaviBar;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVViewController;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.ju.android.web.JuWebView;

public class JuWebViewController extends WVViewController {

    /** 是否初始化的标记，在创建时并不主动初始化 **/
    protected boolean isInited = false;
    protected JuWebView mWebView;
    /** 引用当前WebViewController的context **/
    protected Context mContext;

    public JuWebViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public JuWebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public JuWebViewController(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 使用给定的JuWebView对象，在当前尚未初始化时进行初始化
     * 
     * @param params
     * @param juWebView
     */
    public void init(ParamsParcelable params, JuWebView juWebView) {
        // Once initialized, later calls ignore both arguments, so a web view supplied after the
        // first build is never used.
        if (!isInited) {
            mWebView = juWebView;
            initView(params);
        }
    }

    private void initView(ParamsParcelable params) {
        setOrientation(LinearLayout.VERTICAL);
        // Null params fall back to a default ParamsParcelable, whose settings then decide the nav
        // bar, the loading indicator and the JS bridge in initWithParams.
        if (params == null) {
            params = new ParamsParcelable();
        }
        if(mAdditionalView != null){
            addView(mAdditionalView);
        }
        if (mWebView == null) {
            mWebView = new JuWebView(mContext);
        }
        RelativeLayout webviewParent = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webviewParent.addView(mWebView, params2);
        
        // Zero height with weight 1 makes the web view take all vertical space left after the
        // additional view and nav bar.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params1.weight = 1;
        
        webviewParent.setLayoutParams(params1);
        addView(webviewParent);
        initWithParams(params);
        isInited = true;
    }
    
    private View mAdditionalView;
    public void setAdditionalView(View view){
        mAdditionalView = view;
    }
    
    @Override
    protected void initWithParams(ParamsParcelable params) {
        if (params.isNavBarEnabled()) {
            WebNaviBar mNaviBar = new WebNaviBar(mContext, mWebView);
            addView(mNaviBar);
            mWebView.getWvUIModel().setNaviBar(mNaviBar);
        }
        if (params.isShowLoading()) {
            mWebView.getWvUIModel().enableShowLoading();
        }
        if (!params.isJsbridgeEnabled()) {
            // This switches off the shared WVJsBridge instance, not only this controller's web
            // view.
            WVJsBridge.getInstance().setEnabled(false);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (!isInited) {
            initView(null);
        }
       mWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, byte[] postData) {
        if (!isInited){
        	initView(null);
        }
        // A null or empty body loads the URL as a plain GET; otherwise the bytes are sent with
        // postUrl.
        if (postData == null || postData.length == 0){
        	mWebView.loadUrl(url);
        } else{
        	mWebView.postUrl(url, postData);
        }
    }

    @Override
    public WVWebView getWebview() {
        if (!isInited){
        	initView(null);
        }
        return mWebView;
    }

    @Override
    public void setErrorView(View view) {
        if (!isInited){
        	initView(null);
        }
        mWebView.getWvUIModel().setErrorView(view);
    }

    @Override
    public void setLoadingView(View view) {
        if (!isInited){
        	initView(null);
        }
        mWebView.getWvUIModel().setLoadingView(view);
    }

    @Override
    public void setNaviBar(AbstractNaviBar view) {
        if (!isInited){
        	initView(null);
        }
        addView(view);
        mWebView.getWvUIModel().setNaviBar(view);
    }

    @Override
    public void destroy() {
        if(isInited){
            // Only an initialized controller has a web view to destroy. The context is cleared
            // either way, so the controller must not be used after this.
            removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mContext = null;
    }
}
