/*
 * Hosts a WindVane-based JuWebView inside a fragment. The arguments packed by newInstance are read
 * in onCreate, onCreateView builds the JuWebViewController and its view, and onActivityCreated
 * then configures the view and loads either the URL or the inline HTML. Before a URL loads, it may
 * be sent to a native page (which finishes the activity) or to the login flow, or it may get ttid
 * and sid query parameters added. Links followed inside the page pass through
 * JuHybridWebViewClient, which tries intercept codes, login, native pages and payment links in
 * turn. Most lifecycle callbacks are forwarded to a JuWebViewFragmentDelegate, and a login
 * receiver registered in onCreate reloads the page on login or logout.
 */
package com.taobao.ladygo.android.ui.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.urlintercept.WVURLInterceptData;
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
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.global.UrlBuilder;
import com.taobao.ladygo.android.global.UrlType;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.webview.url.UrlIntercepter;
import com.taobao.ladygo.android.utils.LadygoUtil;
import com.taobao.ladygo.android.utils.PageUtil;
import com.taobao.ladygo.android.utils.StringUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.Properties;

/**
 * 处理Webview页面的Fragment基类，其中处理了url的拦截。<br>
 */
@SuppressWarnings("deprecation")
public class LadygoWindVaneFragment extends LadygoFragment {

    /**
     * Name of an injected JS object, removed from the web view in onDestroyView on API 11 and up.
     */
    private static final String JU_JS_OBJ_NAME = "ju";

    /**
     * Keys into the argument bundle, written by newInstance and read back in onCreate; the
     * factories here never write PARAM_IS_CART or PARAM_ADDITIONAL_VIEW, so those read as false
     * unless a caller adds them itself.
     */
    protected static final String PARAM_IS_CART = "param_is_cart";
    public static final String TAG = "LadygoWindVaneFragment";
    public static final String PARAM_URL = "url";
    private static final String PARAM_HTML_CONTENT = "htmlContent";
    private static final String PARAM_TITLE = "title";
    protected static final String PARAM_ADDITIONAL_VIEW = "additional_view";
    private static final String PARAM_IS_USE_WIDE_VIEW_PORT = "isUseWideViewPort";
    private static final String PARAM_IS_LOAD_WITH_OVERVIEW_MODE = "isLoadWithOverviewMode";
    private static final String PARAM_DISABLE_ACTION_BAR_ACTION = "disableActionBarAction";
    /**
     * These defaults only last until onCreate, which overwrites both from the arguments; a missing
     * key reads as false.
     */
    private boolean isUseWideViewPort = true;
    private boolean isLoadWithOverviewMode = false;

    protected JuWebView webView;
    protected LadygoActionBar mActionBar;
    private JuWebViewController viewController;
    protected String url;
    private String htmlContent;
    private String title;
    /**
     * Checked by handleLogin and onUrlIntercept to skip login handling; initLoadUrl and reload
     * reset it to false before each load.
     */
    protected boolean handledLogin = false;
    private boolean mDisableActionBarAction = false;
    private boolean mShowClose = true;
    private Activity mActivity;
    private boolean mAdditionalView = false;
    /**
     * Set after the payment activity is started so that onResume reloads the page once, then
     * clears the flag.
     */
    private boolean mNeedReresh = false;
    /**
     * When true, the first onPageFinished clears the back history and then resets this flag, so
     * back cannot return before the first loaded page.
     */
    public boolean isCartFragment = false;

    public static final String HY_ITEM_ID = "HY_ITM_NUMID";
    /**
     * Codes compared with URLInfo.code in onUrlIntercept: TB_WANG loads the intercepted url in
     * place and TB_LOGIN may start login.
     */
    public static final int TB_WANG = 900;
    public static final int TB_LOGIN = 1000;
    public static final int TB_DETAIL = 100;

    /**
     * Read in doLegacyIntercept; when true, any link that no handler claims opens through
     * PageUtil.startByUrl instead of in this view.
     */
    private boolean needNewInstance = false;

    String anchorJs = "javascript:WindVane.call('JHSNative', 'setAnchorData',  typeof getCurrentPageData === 'function' ? getCurrentPageData(): '');";

    private JuWebViewFragmentDelegate mDelegate = new JuWebViewFragmentDelegate();

    /**
     * initLoginReceiver runs during construction, so an override must not rely on fields that its
     * own class initialises.
     */
    protected BroadcastReceiver mLoginReceiver = initLoginReceiver();

    // for anchor
    public static String sLastUrl;
    /**
     * Shared by all instances: addTtidAndSid stores the last query-less URL (with its added '?')
     * in sLastUrl, and when that same URL is decorated again while sLastAnchor is non-empty, the
     * anchor is sent back as page_data.
     */
    public static String sLastAnchor;

    static {
        // Runs once when the class loads, so Globals is set up before any instance exists.
        Globals.init(LadygoApp.getApp());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for finish, startActivity and the JS plugins; it is only set once attached, so code
        // that uses it needs the fragment to be attached.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(this, savedInstanceState);
        // Arguments are required here; a fragment made without setArguments fails on the reads
        // below.
        Bundle b = getArguments();
        url = b.getString(PARAM_URL);
        isCartFragment = b.getBoolean(PARAM_IS_CART, false);
        htmlContent = b.getString(PARAM_HTML_CONTENT);
        title = b.getString(PARAM_TITLE);
        mAdditionalView = b.getBoolean(PARAM_ADDITIONAL_VIEW);
        isUseWideViewPort = b.getBoolean(PARAM_IS_USE_WIDE_VIEW_PORT);
        isLoadWithOverviewMode = b.getBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE);
        mDisableActionBarAction = b.getBoolean(PARAM_DISABLE_ACTION_BAR_ACTION, false);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment, not only while it is visible.
        LoginBroadcastHelper.registerLoginReceiver(getActivity(), mLoginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
        // The reload happens once, on the first resume after handleAlipay set the flag.
        if (mNeedReresh && webView != null) {
            webView.reload();
            mNeedReresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginBroadcastHelper.unregisterLoginReceiver(getActivity(), mLoginReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ParamsParcelable params = new ParamsParcelable();
        params.setJsbridgeEnabled(true);

        viewController = new JuWebViewController(mActivity);
        if (mAdditionalView) {
            viewController.setAdditionalView(inflater.inflate(R.layout.ladygo_cart_actionbar, null));
        }
        // The delegate creates the actual JuWebView and the controller wraps it; the cart action
        // bar view is added first when mAdditionalView is set.
        viewController.init(params, (JuWebView) mDelegate.onCreateView(inflater, container, savedInstanceState));

        webView = (JuWebView) viewController.getWebview();

        if (webView != null) {
            // webview需支持JSBridge对象
            webView.supportJavascriptInterface(true);

            JUT.setIsH5(webView);

        }

        webView.getWvUIModel().hideNaviBar();
        return viewController;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for the activity because initLoadUrl may finish mActivity or start login.
        initLoadUrl();
    }

    protected BroadcastReceiver initLoginReceiver() {
        return new WindvaneLoginReceiver();
    }

    /**
     * Chooses the first load. With a URL, a native page match finishes the activity; otherwise a
     * login URL may start login instead of loading, and any other URL goes through loadUrl. With
     * no URL, htmlContent is rendered with a null base URL. Example: a login URL with an invalid
     * session runs Login.login, and nothing is loaded.
     */
    protected void initLoadUrl() {
        handledLogin = false;
        configWebView();

        if (!StringUtil.isEmpty(url)) {
            if (onLoadUrl(url)) {
                mActivity.finish();
            } else if (!handleLogin(url)) {
                loadUrl(url);
            }
        } else {
            webView.getWvUIModel().hideNaviBar();
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
    }

    /**
     * Must run before any load: it sets both clients on the delegate and injects the four JS
     * objects, each bound to this activity and web view.
     */
    protected void configWebView() {
        /* Enable built-in zoom */
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(isUseWideViewPort);
        webView.getSettings().setLoadWithOverviewMode(isLoadWithOverviewMode);
        webView.getSettings().setJavaScriptEnabled(true);

        // 禁止webview保存密码，并移除searchBoxJavaBridge_接口
        webView.getSettings().setSavePassword(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        mDelegate.setWebViewClient(new JuHybridWebViewClient(mActivity));
        mDelegate.setWebChromeClient(new JuHybridWebChromeClient());
        webView.addJsObject("TBDeviceInfo", new TBUrlCacheAndDevice(mActivity, webView));
        webView.addJsObject("WVNative", new WVNative(mActivity, webView));
        webView.addJsObject("WVTBUserTrack", new WVUserTrack(mActivity, webView));
        webView.addJsObject("Base", new BaseNative(mActivity, webView));

    }

    /**
     * True means the URL maps to a native page, and callers then finish the activity or stop
     * loading; a null URL always gives false.
     */
    protected boolean onLoadUrl(String url) {
        return url != null && PageUtil.checkH5ToNative(mActivity, url);
    }

    protected void loadUrl(String url) {
        String s = decorateUrl(url);
        Log.i(TAG, "加载：" + url);
        mDelegate.load(s);
    }

    private String decorateUrl(String url) {
        // The ttid and sid suffix is added only when the app reports URL suffix support; otherwise
        // the URL is returned as given.
        return LadygoApp.getJu().isSupportUrlSuffix() ? addTtidAndSid(url) : url;
    }

    /**
     * Appends sid and ttid unless they are already in the query; login-related URLs come back
     * unchanged, and any exception returns the URL as it was before the call. Example: path p with
     * query x=1, a stored sid S, and the same host as this.url gives p?x=1&sid=S&ttid=T.
     */
    private String addTtidAndSid(String url) {
        try {
            if (!LadygoUtil.isLoginRelatedUrl(url)) {
                Uri u = Uri.parse(url);
                String query = u.getQuery();
                boolean hasTtid = false;
                boolean hasSid = false;
                if (query != null) {
                    String[] qlist = query.split("&");
                    if (qlist != null) {
                        for (String q : qlist) {
                            if (q != null) {
                                // A pair counts only when it has a value, because split drops
                                // trailing empty strings; so 'ttid=' or a bare 'sid' is not
                                // counted and the parameter is appended again.
                                String[] kv = q.split("=");
                                if (kv != null && kv.length >= 2) {
                                    if ("ttid".equalsIgnoreCase(kv[0])) {
                                        hasTtid = true;
                                    }
                                    if ("sid".equalsIgnoreCase(kv[0])) {
                                        hasSid = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no query, '?' is added and the later parameters still start with '&',
                    // which gives a result such as p?&sid=S&ttid=T.
                    url += "?";

                    // 与上次的url相同且有锚点数据时，添加page_data参数
                    if (url != null && url.equals(sLastUrl) && !TextUtils.isEmpty(sLastAnchor)) {
                        url += ("&page_data=" + sLastAnchor);
                    } else {
                        // save url for anchor
                        sLastUrl = url;
                    }
                }

                // sid is only sent to the same host as the fragment's starting URL, as checked by
                // isPageHost.
                if (!hasSid && LadygoApp.getJu().getJuUser().sid != null && isPageHost(u)) {
                    url += ("&sid=" + LadygoApp.getJu().getJuUser().sid);
                }

                if (!hasTtid) {
                    url += ("&ttid=" + AppConfig.TTID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private boolean isPageHost(Uri target) {
        if (this.url == null || target == null) {
            return false;
        }
        // Compares the host with this.url, the starting URL, not the URL being decorated; a null
        // host on either side gives false.
        String host = Uri.parse(this.url).getHost();
        return host != null && host.equalsIgnoreCase(target.getHost());
    }

    /**
     * Returns true only for a login URL while the session is invalid, after Login.login has
     * started, and the caller then skips loading. A null URL or a handledLogin already set gives
     * false, and logout URLs leave the flag as it is.
     */
    protected boolean handleLogin(String url) {
        boolean result = false;
        if (url == null || handledLogin) {
            return false;
        }
        if (EnvConfig.isLoginUrl(url)) {
            if (!Login.checkSessionValid()) {
                handledLogin = false;
                Login.login(true);
                result = true;
            }
        } else if (!EnvConfig.isLogoutUrl(url)) {
            handledLogin = false;
        }

        return result;
    }

    /**
     * Returns true only for a payment URL that contains both alipay_trade_no and s_id; it then
     * opens AlipayActivity with that URL and marks the page to reload on resume. Any other URL
     * gives false, so the next handler runs.
     */
    private boolean handleAlipay(String url) {
        boolean result = true;
        if (EnvConfig.isAlipayUrl(url)) {
            if (url.contains("alipay_trade_no") && url.contains("s_id")) {
                Intent intent = new Intent(getActivity(), AlipayActivity.class);
                intent.putExtra("TRADE_DETAIL_URL", url);
                getActivity().startActivity(intent);
                mNeedReresh = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Loading stops before the delegate tears down the view.
            webView.stopLoading();

            // 移除注入的JS对象
            if (Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface(JU_JS_OBJ_NAME);
            }
        }
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    /**
     * True means the web view used the back press to step back in its history; false, also when
     * the view is not built yet, leaves the back press to the caller.
     */
    public boolean onKeyBack() {
        android.util.Log.d(TAG, "onKeyBack");
        boolean result;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar actionBar) {
        mActionBar = actionBar;
        mActionBar.setJuActionBarMode(LadygoActionBar.LadygoActionBarMode.MODE_LEFT_TEXT_RIGHT);
        if (!mDisableActionBarAction) {
            mActionBar.setBackButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back steps through page history first and leaves only at the first page.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // 如果MainActivity处于关闭状态，里面没有数据，这时候就需要返回到首页
                        if (!LadygoApp.getApp().isMainActivityRuning) {
                            startActivity(new Intent(mActivity, MainActivity.class));
                        }
                        mActivity.finish();
                    }
                }
            });
        }
        mActionBar.setCenterText(title);
        // mShowClose picks the right side: a close button plus a separate refresh view, or one
        // refresh button.
        if (mShowClose) {
            setupActionBarRightButton(mActionBar);
            setupActionBarRefreshView(mActionBar);
        } else {
            mActionBar.setRightButton(R.drawable.ic_all_refresh, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshWebView(v);
                }
            });
        }

    }

    /**
     * A URL page is reloaded and an inline page is rendered again from htmlContent; with neither,
     * nothing happens.
     */
    private void refreshWebView(View v) {
        if (webView != null) {
            if (url != null) {
                webView.reload();
            } else if (!TextUtils.isEmpty(htmlContent)) {
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        }
    }

    private void setupActionBarRefreshView(LadygoActionBar actionBar) {
        actionBar.setRefreshView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebView(v);
            }
        });
    }

    private void setupActionBarRightButton(LadygoActionBar actionBar) {
        actionBar.setRightButton(R.drawable.ic_all_close, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * Both factories fill the bundle that onCreate reads; this one leaves out
     * disableActionBarAction, so it reads as false.
     */
    public static LadygoWindVaneFragment newInstance(String url, String htmlContent, String title,
            boolean isUseWideViewPort, boolean isLoadWithOverviewMode) {
        LadygoWindVaneFragment wvf = new LadygoWindVaneFragment();
        Bundle b = new Bundle();
        b.putString(LadygoWindVaneFragment.PARAM_URL, url);
        b.putString(PARAM_HTML_CONTENT, htmlContent);
        b.putString(PARAM_TITLE, title);
        b.putBoolean(PARAM_IS_USE_WIDE_VIEW_PORT, isUseWideViewPort);
        b.putBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE, isLoadWithOverviewMode);
        wvf.setArguments(b);
        return wvf;
    }

    public static LadygoWindVaneFragment newInstance(String url, String htmlContent, String title,
            boolean isUseWideViewPort, boolean isLoadWithOverviewMode, boolean disableActionBarAction) {
        LadygoWindVaneFragment wvf = new LadygoWindVaneFragment();
        Bundle b = new Bundle();
        b.putString(LadygoWindVaneFragment.PARAM_URL, url);
        b.putString(PARAM_HTML_CONTENT, htmlContent);
        b.putString(PARAM_TITLE, title);
        b.putBoolean(PARAM_IS_USE_WIDE_VIEW_PORT, isUseWideViewPort);
        b.putBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE, isLoadWithOverviewMode);
        b.putBoolean(PARAM_DISABLE_ACTION_BAR_ACTION, disableActionBarAction);
        wvf.setArguments(b);
        return wvf;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Clears handledLogin so that login URLs are handled again on the reload; the web view must
     * already exist.
     */
    public void reload() {
        handledLogin = false;
        webView.reload();
    }

    /**
     * Has an effect only when called before onJuActionBarUpdate builds the action bar.
     */
    public void setShowClose(boolean mShowClose) {
        this.mShowClose = mShowClose;
    }

    // 为true时，页面内的链接通过PageUtil另开页面打开
    public void setNeedNewInstance(boolean needNewInstance) {
        this.needNewInstance = needNewInstance;
    }

    @Override
    public void updateUTPageProps() {
        super.updateUTPageProps();
        //更新页面参数
        Properties props = UTPageParam.buildProps(new String[] { ParamType.PARAM_URL.getName(),
                ParamType.PARAM_TITLE.getName() }, new String[] { url, title });
        // Reports the starting url and the current title, which onPageFinished updates from the
        // page.
        JUT.update(this, PropUtil.toMap(props));
        updateUTActivityPageProps(props);
    }

    /**
     * Reloads the page after a login success or a logout so it reflects the new session; valueOf
     * needs the action string to be the name of a LoginAction constant.
     */
    class WindvaneLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LoginAction loginAction = LoginAction.valueOf(action);
                if (loginAction != null) {
                    switch (loginAction) {
                    case NOTIFY_LOGIN_SUCCESS:
                    case NOTIFY_LOGOUT:
                        if (webView != null) {
                            webView.reload();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * JU的通用web页面客户端。用于控制手机端本不应该被控制的一些跳转。
     */
    private class JuHybridWebViewClient extends JuWebViewClient {

        private Context mContext;

        public JuHybridWebViewClient(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * Parses the URL into an intercept code. TB_WANG loads the intercepted url in this view
         * but returns false, so the caller goes on to its other checks; TB_LOGIN returns true only
         * when it starts login for an invalid session.
         */
        public boolean onUrlIntercept(String url) {
            boolean result = false;
            WVURLInterceptData.URLInfo urlInfo = UrlIntercepter.parseWVURLInfo(url);
            if (urlInfo != null) {
                switch (urlInfo.code) {
                case TB_WANG:
                    webView.loadUrl(urlInfo.url);
                    break;
                case TB_LOGIN:
                    if (!handledLogin) {
                        if (!Login.checkSessionValid()) {
                            handledLogin = false;
                            Login.login(true);
                            result = true;
                        }
                    }
                    break;
                default:
                    break;
                }
            }

            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Below API 11, login and native-page URLs are caught here as loading starts, and the
            // load is stopped.
            if (Build.VERSION.SDK_INT < 11 && (handleLogin(url) || onLoadUrl(url))) {
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "load url=" + url);
            // The URL is recorded for tracking before any interception.
            JUT.setH5Url(url);
            return doLegacyIntercept(view, url);
        }

        /**
         * legacy拦截处理。
         */
        private boolean doLegacyIntercept(WebView view, String url) {
            // Tries intercept codes, login, native pages and payment links in that order and stops
            // at the first that claims the URL, returning true so the view does not load it. An
            // unclaimed URL opens through PageUtil when needNewInstance is set, loads in place via
            // the parent client after decorateUrl when it starts with http, or otherwise goes to
            // an activity that can view it.
            boolean result = true;
            if (!onUrlIntercept(url) && !handleLogin(url) && !onLoadUrl(url) && !handleAlipay(url)) {
                if (needNewInstance) {
                    Log.d(TAG, "link from MainActivity");
                    PageUtil.startByUrl(getActivity(), url);
                } else if (url.startsWith("http") | url.startsWith("https")) {
                    result = super.shouldOverrideUrlLoading(view, decorateUrl(url));
                } else {
                    //手机号、邮箱等href，采用系统方式打开。
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    PackageManager packageManager = mActivity.getPackageManager();
                    // With no matching activity the link is dropped, but it is still reported as
                    // handled.
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (resolveInfo != null) {
                        mActivity.startActivity(intent);
                        // A home page URL opened this way also closes this activity.
                        if (new UrlBuilder(url).getUrlType() == UrlType.URL_HOME) {
                            mActivity.finish();
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Rebuilds the back listener for each page: with history it steps back, otherwise it
            // defers to the activity's back handling; the title then comes from the loaded page.
            if (mActionBar != null) {
                if (!mDisableActionBarAction) {
                    if (webView.canGoBack()) {
                        mActionBar.setBackButton(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                }
                            }
                        });
                    } else {
                        mActionBar.setBackButton(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mActivity.onBackPressed();
                            }
                        });
                    }

                }

                title = view.getTitle();
                mActionBar.setCenterText(title);
            }

            if (isCartFragment) {
                webView.clearHistory();
                isCartFragment = false;
            }

            // The parent client runs last, after the action bar and history updates.
            super.onPageFinished(view, url);
        }
    }

    private class JuHybridWebChromeClient extends WVWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
};
