/*
 * Hosts a JuWebView with the JS bridge turned on inside a fragment that shows one URL passed in
 * through its arguments. newInstance stores the URL in the arguments bundle and onCreate reads it
 * back. onCreateView builds the web view through JuWebViewController from the delegate's view, and
 * onActivityCreated then sets up settings, clients and JS objects before loading. Lifecycle calls
 * are forwarded to the shared JuWebViewFragmentDelegate, which performs the load itself. Each
 * navigation passes through JuHybridWebViewClient, which closes the activity on return pages,
 * hands http(s) links to JuWebViewClient and sends other schemes to a matching external activity.
 */
package com.taobao.ladygo.android.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.akita.util.Log;
import com.taobao.ju.android.common.Globals;
import com.taobao.ju.android.web.JuWebView;
import com.taobao.ju.android.web.JuWebViewClient;
import com.taobao.ju.android.web.JuWebViewFragmentDelegate;
import com.taobao.ju.track.spm.PropUtil;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.utils.StringUtil;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class TradeDetailFragment extends LadygoFragment {

    static {
        // Runs once when the class is loaded, so Globals is initialized with the app before any
        // instance of this fragment exists.
        Globals.init(LadygoApp.getApp());
    }

    public static final String TAG = "TradeDetailFragment";

    protected static final String PARAM_URL = "url";
    protected String url;
    /**
     * Set in onAttach and used by onCreateView, configWebView and the inner clients, so those all
     * depend on the fragment being attached first.
     */
    private Activity mActivity;
    protected JuWebView webView;

    /**
     * Receives the lifecycle calls, supplies the web view in onCreateView, holds the clients set
     * in configWebView and performs every load.
     */
    private JuWebViewFragmentDelegate delegate = new JuWebViewFragmentDelegate();

    private JuWebViewController viewController ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(this, savedInstanceState);
        // Expects arguments as set by newInstance; a fragment created without them has no bundle
        // to read here.
        url = getArguments().getString(PARAM_URL);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ParamsParcelable params = new ParamsParcelable();
        params.setJsbridgeEnabled(true);
        viewController = new JuWebViewController(mActivity);
        // The controller wraps the web view made by the delegate, and the controller itself is the
        // view returned to the fragment.
        viewController.init(params,(JuWebView)delegate.onCreateView(inflater, container, savedInstanceState));
        webView = (JuWebView)viewController.getWebview();
        if (webView!=null)
            webView.supportJavascriptInterface(true);

        webView.getWvUIModel().hideNaviBar();
        return viewController;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so webView is already assigned when initLoadUrl uses it.
        initLoadUrl();
    }

    protected void initLoadUrl() {
        // Clients and JS objects are installed before the first request so that the first page
        // already sees them; an empty URL loads nothing.
        configWebView();
        if (!StringUtil.isEmpty(url)) {
            loadUrl(url);
        } else {
            webView.getWvUIModel().hideNaviBar();
        }
    }

    protected void configWebView() {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);

        // Remove the built-in searchBoxJavaBridge_ interface
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        delegate.setWebViewClient(new JuHybridWebViewClient(mActivity));
        delegate.setWebChromeClient(new WVWebChromeClient());

        // Each name is the global under which page scripts reach the native object that follows
        // it.
        webView.addJsObject("TBDeviceInfo", new TBUrlCacheAndDevice(mActivity, webView));
        webView.addJsObject("WVNative", new WVNative(mActivity, webView));
        webView.addJsObject("WVTBUserTrack", new WVUserTrack(mActivity, webView));
        webView.addJsObject("Base", new BaseNative(mActivity, webView));
    }

    protected void loadUrl(String url) {
        Log.i(TAG, "加载：" + url);
        delegate.load(url);
    }

    @Override
    public void onDestroyView() {
        // Stops any load in progress before the delegate tears the view down.
        if (webView != null)
            webView.stopLoading();
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar actionBar) {

    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    /**
     * @return onKeyBack处理结果
     */
    public boolean onKeyBack() {
        // Returns true only when the web view had history and stepped back once; false leaves the
        // back key to the caller.
        android.util.Log.d(TAG, "onKeyBack");
        boolean isDisposed = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            isDisposed = true;
        }
        return isDisposed;
    }

    /**
     * Finishes the hosting activity and returns true when the URL starts with one of the fixed
     * return or payment-success page prefixes; other non-empty URLs return false. A null or empty
     * URL also returns true, without finishing, so the caller treats it as handled.
     */
    private boolean handleBack(String url) {
        boolean isDisposed = true;

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://dock.m.taobao.com/tback.htm")
                    //wapa
                    || url.startsWith("http://dock.wapa.taobao.com/tback.htm")
                    || url.startsWith("http://dock.waptest.taobao.com/tback.htm")
                    || url.startsWith("http://mobileclientgw.stable.alipay.net/h5/back.htm")
                    || url.startsWith("http://h5.wapa.taobao.com/trade/paySuccess.html")
                    || url.startsWith("http://h5.m.taobao.com/trade/paySuccess.html")
                    || url.startsWith("http://h5.waptest.taobao.com/trade/paySuccess.html")
                    ) {
                getActivity().finish();
            } else {
                isDisposed = false;
            }
        }

        return isDisposed;
    }

    /**
     * Route for every navigation the page starts; true from shouldOverrideUrlLoading keeps the
     * WebView from loading the URL itself.
     */
    private class JuHybridWebViewClient extends JuWebViewClient {
        private Context mContext;

        public JuHybridWebViewClient(Context context) {
            super(context);
            mContext = context;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "load url=" + url);

            // Records the URL for statistics before any decision, so return pages are logged too.
            TBS.setH5Url(url);

            return doLegacyIntercept(view, url);
        }

        /**
         * Return pages stop at handleBack. URLs starting with http, which covers https, go to
         * JuWebViewClient and its result is returned. Any other scheme is parsed into a browsable
         * VIEW intent that is started only when resolveActivity finds a default handler. In that
         * branch true is returned either way, so the WebView never tries to load it, and failures
         * are only printed.
         */
        private boolean doLegacyIntercept(WebView view, String url) {

            boolean isDisposed = true;

            if (handleBack(url))
                return isDisposed;

            if (url.startsWith("http") | url.startsWith("https")) {
                isDisposed = super.shouldOverrideUrlLoading(view, url);
            } else
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    PackageManager pm = mActivity.getPackageManager();
                    ResolveInfo ri = pm.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    if (ri != null) {
                        mActivity.startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            return isDisposed;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 刷新actionbar的title
     */
    private class JuHybridWebChromeClient extends WVWebChromeClient {
        /**
         * Copies each received page title into the centre of the action bar; the cast requires the
         * hosting activity to be a LadygoActivity.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (((LadygoActivity) mActivity).getLadygoActionBar() != null)
                ((LadygoActivity) mActivity).getLadygoActionBar().setCenterText(title);
        }
    }

    /**
     * The URL goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, rather than only into the field.
     */
    public static TradeDetailFragment newInstance(String url) {
        TradeDetailFragment f = new TradeDetailFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        f.setArguments(args);

        return f;
    }

    /**
     * Changes only the field: onCreate overwrites it from the arguments, and nothing is loaded by
     * this call.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void updateUTPageProps(){
        super.updateUTPageProps();
        Properties properties = UTPageParam.buildProps(new String[]{ParamType.PARAM_URL.getName()}, new String[]{url});
        JUT.update(this, PropUtil.toMap(properties));
        updateUTActivityPageProps(properties);
    }
}
