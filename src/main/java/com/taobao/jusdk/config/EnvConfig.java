/*
 * Picks the server environment the app talks to and hands out the matching endpoints, keys and URL
 * checks. One static runMode decides which of the nested PRODUCTION, PREDEPLOY or DAILY holders
 * each getter reads; USERTRACK and modes without their own case read the PRODUCTION values.
 * runMode can come from a string resource in init, from the setters, or from an ordinal saved in
 * the default SharedPreferences. Every path that changes it notifies the registered listeners
 * synchronously, after the field already holds the new mode. Nothing here is synchronized, and
 * getters called before init see the PRODUCTION default.
 */
package com.taobao.jusdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.R;
import com.taobao.jusdk.config.AppConfig.RunMode;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.tao.util.JuLog;

import java.util.ArrayList;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * 环境配置
 */
public class EnvConfig {

    /**
     * The mode every getter switches on. It stays PRODUCTION until init, setRunMode,
     * setRunModeAndSave, addAppKeyAndSecret, setEnvConfig or restoreSavedRunMode changes it.
     */
    public static RunMode runMode = RunMode.PRODUCTION;

    /**
     * Written only by setUseSecurity and setEnvConfig; no method in this class reads it.
     */
    public static boolean useSecurity = true;
    /**
     * A public flag that no method in this class reads or assigns after its initial value.
     */
    public static boolean useMinipay = true;

    /**
     * 环境变量改变的listener
     */
    public static interface OnEnvConfigChangeListener {
        /**
         * Runs on the thread that changed the mode, after runMode holds the new value, so an
         * implementation can call the getters directly to reload derived settings.
         */
        void onEnvConfigChange();
    }

    /**
     * Filled by init from the package manager. It stays null until init succeeds, so unboxing it
     * earlier throws NullPointerException.
     */
    public static Integer APP_VERSION_NUMBER;
    public static String APP_VERSION;
    public static String APP_PKG_NAME;
    /**
     * The raw resource string, kept as read. This is the only place where TEST can still be told
     * apart from PRODUCTION, because both map to the same RunMode.
     */
    public static String runModeStr;
    /**
     * True for the PREDEPLOY, DAILY and TEST strings. It also sets JuLog output, but initMtopEnv
     * reads AppConfig.isDebug, not this field.
     */
    public static boolean isDebug;

    /**
     * Reads the version fields, then applies the run mode string resource. Any exception, such as
     * a failed package lookup, is caught and logged. If the lookup fails, the mode step never
     * runs, so runMode and isDebug keep their earlier values.
     */
    public static void init(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            APP_VERSION_NUMBER = packInfo.versionCode;
            APP_VERSION = packInfo.versionName;
            APP_PKG_NAME = packInfo.packageName;

            // Because the mode is read from a build resource, each build variant can select its
            // environment without a code change.
            String appEnv = context.getResources().getString(R.string.runmode);
            AdaptRunModeEnv(appEnv);
        } catch (Exception e) {
            Log.e("SystemConfig-getAppVersion", "读取版本号异常: " + e.toString());
        }
    }

    /**
     * Matching is exact and case sensitive, so a lower-case "daily" falls into the last branch:
     * PRODUCTION with debug off. TEST keeps the production servers but turns debug on. A null
     * string throws here, and init catches it.
     */
    private static void AdaptRunModeEnv(String runModeString) {
        runModeStr = runModeString;
        RunMode currentMode;
        if (runModeStr.equals("PRODUCTION")) {
            currentMode = RunMode.PRODUCTION;
            isDebug = false;
        } else if (runModeStr.equals("PREDEPLOY")) {
            currentMode = RunMode.PREDEPLOY;
            isDebug = true;
        } else if (runModeStr.equals("DAILY")) {
            currentMode = RunMode.DAILY;
            isDebug = true;
        } else if (runModeStr.equals("TEST")) {
            currentMode = RunMode.PRODUCTION;
            isDebug = true;
        } else {
            currentMode = RunMode.PRODUCTION;
            isDebug = false;
        }
        // Goes through setRunMode so that listeners registered before init hear the startup mode.
        setRunMode(currentMode);

        // Log output follows the flag just derived. For example, DAILY shows logs and PRODUCTION
        // hides them.
        JuLog.setShowLog(isDebug);
    }

    /**
     * Makes runmode current and stores the key and secret in its holder; USERTRACK writes the
     * PRODUCTION fields. setRunMode notifies listeners before the assignments below, so a listener
     * that calls getAppKey inside that callback still gets the previous key. A mode without a case
     * stores nothing.
     */
    public static void addAppKeyAndSecret(RunMode runmode, String appKey, String appSecret) {
        setRunMode(runmode);
        switch (runMode) {
            case DAILY:
                DAILY.appKey = appKey;
                DAILY.appSecret = appSecret;
                break;
            case PREDEPLOY:
                PREDEPLOY.appKey = appKey;
                PREDEPLOY.appSecret = appSecret;
                break;
            case PRODUCTION:
            case USERTRACK:
                PRODUCTION.appKey = appKey;
                PRODUCTION.appSecret = appSecret;
                break;
            default:
                break;
        }
    }

    /**
     * Applies the security flag before the mode, so listeners fired by setRunMode already see the
     * new useSecurity value.
     */
    public static void setEnvConfig(String xVersionPrefix, boolean loginSecurityOn, RunMode runmode) {
        setUseSecurity(loginSecurityOn);
        setRunMode(runmode);
    }

    public static void setUseSecurity(boolean security) {
        useSecurity = security;
    }

    /**
     * Assigns the mode, then calls the listeners in registration order. A listener must not add or
     * remove listeners from its callback, because changing the ArrayList during the for-each loop
     * throws ConcurrentModificationException.
     */
    public static void setRunMode(RunMode runmode) {
        runMode = runmode;
        for (OnEnvConfigChangeListener onEnvConfigChangedListener : sEnvConfigChangeListeners) {
            onEnvConfigChangedListener.onEnvConfigChange();
        }
    }

    /**
     * 设置并保存runMode
     * @param runmode  runMode
     * @param context  context
     */
    public static void setRunModeAndSave(RunMode runmode, Context context) {
        // Sets the field before the preference write, so getters and listeners see the new mode at
        // once even though apply() writes to disk in the background.
        runMode = runmode;
        // The saved value is the enum ordinal. Reordering or inserting RunMode constants therefore
        // changes which mode an existing saved value restores.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // save to sharedPref
        sharedPref.edit().putInt("runMode", runmode.ordinal()).apply();

        // apply() updates the in-memory preferences immediately, so a listener that reads the
        // "runMode" preference here already gets the new ordinal.
        for (OnEnvConfigChangeListener onEnvConfigChangedListener : sEnvConfigChangeListeners) {
            onEnvConfigChangedListener.onEnvConfigChange();
        }
    }

    /**
     * 如果之前保存了runMode，应用此runMode
     */
    public static void restoreSavedRunMode(Context context) {
        // Reads the same default preferences and key that setRunModeAndSave writes.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means nothing was saved. In that case runMode and the listeners are left untouched,
        // so the result of init or an earlier setter stands.
        int ordinal = sharedPref.getInt("runMode", -1);

        if (ordinal != -1) {
            // RunMode.valueOf(int) has to map back every ordinal that setRunModeAndSave can store.
            RunMode runmode = RunMode.valueOf(ordinal);
            // Assigns the field directly instead of calling setRunMode, but the loop below
            // notifies listeners the same way.
            runMode = runmode;
            for (OnEnvConfigChangeListener onEnvConfigChangedListener : sEnvConfigChangeListeners) {
                onEnvConfigChangedListener.onEnvConfigChange();
            }
        }
    }

    /**
     * Fields are non-final, so addAppKeyAndSecret or any caller can overwrite them at runtime, and
     * every later getter call returns the new value.
     */
    public static class PRODUCTION {
        public static String baseUrl = "http://api.m.taobao.com/rest/api3.do";
        public static String appKey = "YOUR_APP_KEY";
        /**
         * Null until addAppKeyAndSecret sets it, so getAppSecret returns null until then.
         */
        public static String appSecret = null;
        public static String payDomain = "http://mali.alipay.com";
        public static String paySuccessUrl = "http://h5.m.taobao.com/jhsm/h5-app-payment-complete.html";
        /**
         * Four hosts; getImageServerPrefix picks one from the key's hashCode modulo this length.
         */
        public static final String[] imageServerPrefix = {//用来读取图片
                "http://img01.taobaocdn.com/bao/uploaded/",
                "http://img02.taobaocdn.com/bao/uploaded/",
                "http://img03.taobaocdn.com/bao/uploaded/",
                "http://img04.taobaocdn.com/bao/uploaded/"
        };
        public static final String[] brandImageServerPrefix = {//用来读品牌 Logo
                "http://gju1.alicdn.com/bao/uploaded/",
                "http://gju2.alicdn.com/bao/uploaded/",
                "http://gju3.alicdn.com/bao/uploaded/",
                "http://gju4.alicdn.com/bao/uploaded/"
        };
        public static String emsService = "http://act.ladygo.tmall.com/go/rgn/ju/app_delivery.php";// 购物指南ems配送
        public static String productAuthentic = "http://act.ladygo.tmall.com/go/rgn/ju/app_protect.php";//商品真伪保证
        public static String salerService = "http://act.ladygo.tmall.com/go/rgn/ju/app_service.php";//卖家服务
        public static String shoppingCart = "http://ladygo.m.tmall.com/m/cart.htm?mmusdkwakeup=true";
        public static String shoppingOrders = "http://ladygo.m.tmall.com/m/orderCenter.htm";//订单中心
        public static String feedbackUrl="https://feedback.taobao.com/h5/m/feedbacks?productId=158&source=Wireless";//反馈
        public static String detailUrl="http://ladygo.m.tmall.com/m/item.htm?id=";//详情
        public static String caiItemListUrl="https://ladygo.m.tmall.com/m/caiItemList.htm?itemId=";//商品列表
    }

    /**
     * Static fields are inherited, so USERTRACK.baseUrl and the rest are the very same fields as
     * in PRODUCTION. The getters also route USERTRACK to PRODUCTION.
     */
    public static class USERTRACK extends PRODUCTION {
    }

    /**
     * Has the same fields as PRODUCTION. Its image host arrays are identical to PRODUCTION's; the
     * API, cart, order and page hosts differ.
     */
    public static class PREDEPLOY {
        public static String baseUrl = "http://api.wapa.taobao.com/rest/api3.do";
        public static String appKey = "YOUR_APP_KEY";
        public static String appSecret = null;
        public static String payDomain = "http://mali.alipay.com";
        public static String paySuccessUrl = "http://wapp.wapa.taobao.com/jhsm/h5-app-payment-complete.html";
        public static final String[] imageServerPrefix = {//用来读取图片
                "http://img01.taobaocdn.com/bao/uploaded/",
                "http://img02.taobaocdn.com/bao/uploaded/",
                "http://img03.taobaocdn.com/bao/uploaded/",
                "http://img04.taobaocdn.com/bao/uploaded/"
        };
        public static final String[] brandImageServerPrefix = {//用来读品牌 Logo
                "http://gju1.alicdn.com/bao/uploaded/",
                "http://gju2.alicdn.com/bao/uploaded/",
                "http://gju3.alicdn.com/bao/uploaded/",
                "http://gju4.alicdn.com/bao/uploaded/"
        };
        public static String emsService = "http://act.ladygo.tmall.com/go/rgn/ju/app_delivery.php";// 购物指南ems配送
        public static String productAuthentic = "http://act.ladygo.tmall.com/go/rgn/ju/app_protect.php";//商品真伪保证
        public static String salerService = "http://act.ladygo.tmall.com/go/rgn/ju/app_service.php";//卖家服务
        public static String shoppingCart = "http://ladygo.wapa.tmall.com/m/cart.htm?mmusdkwakeup=true";
        public static String shoppingOrders = "http://ladygo.wapa.tmall.com/m/orderCenter.htm";//订单中心
        public static String feedbackUrl="https://feedback.taobao.com/h5/m/feedbacks?productId=158&source=Wireless";//反馈
        public static String detailUrl="http://ladygo.wapa.tmall.com/m/item.htm?id=";//详情
        public static String caiItemListUrl="http://ladygo.wapa.tmall.com/m/caiItemList.htm?itemId=";//商品列表
    }

    /**
     * Unlike the other two holders, its image array has three entries, and its payment domain
     * differs from the other two.
     */
    public static class DAILY {
        public static String baseUrl = "http://api.waptest.taobao.com/rest/api3.do";
        public static String appKey = "YOUR_DAILY_APP_KEY";
        public static String appSecret = null;
        public static String payDomain = "http://mali.alipay.net";
        public static String paySuccessUrl = "http://wapp.waptest.taobao.com/jhsm/h5-app-payment-complete.html";
        public static final String[] brandImageServerPrefix = {//用来读品牌 Logo
                "https://gju1.alicdn.com/bao/uploaded/",
                "https://gju2.alicdn.com/bao/uploaded/",
                "https://gju3.alicdn.com/bao/uploaded/"
        };
        /**
         * The same array object as brandImageServerPrefix. Item images and logos therefore share
         * three hosts, and a key picks the same index in both: a hashCode of 10 gives 10 % 3 = 1
         * in either method.
         */
        public static final String[] imageServerPrefix = brandImageServerPrefix;//用来读取图片
        public static String emsService = "http://act.ladygo.tmall.com/go/rgn/ju/app_delivery.php";// 购物指南ems配送
        public static String productAuthentic = "http://act.ladygo.tmall.com/go/rgn/ju/app_protect.php";//商品真伪保证
        public static String salerService = "http://act.ladygo.tmall.com/go/rgn/ju/app_service.php";//卖家服务
        public static String shoppingCart = "http://ladygo.waptest.tmall.com/m/cart.htm?mmusdkwakeup=true";
        public static String shoppingOrders = "http://ladygo.waptest.tmall.com/m/orderCenter.htm";//订单中心
        public static String feedbackUrl="https://feedback.taobao.com/h5/m/feedbacks?productId=158&source=Wireless";//反馈
        public static String detailUrl="http://ladygo.waptest.tmall.com/m/item.htm?id=";//详情
        public static String caiItemListUrl="http://ladygo.daily.tmall.net/m/caiItemList.htm?itemId=";//商品列表
    }

    /**
     * Shared by every notify loop. It is a plain ArrayList, so registration and mode changes must
     * stay on one thread. Capacity 1 only sizes the first allocation; the list grows as listeners
     * are added.
     */
    private static ArrayList<OnEnvConfigChangeListener> sEnvConfigChangeListeners = new ArrayList<OnEnvConfigChangeListener>(1);

    /**
     * The system property naming one image host (a URL ending in "/") that replaces the env
     * mode's image and logo hosts, as Mtop.GATEWAY_PROPERTY replaces its gateway.
     */
    public static final String IMAGE_SERVER_PROPERTY = "image.server";

    /**
     * If the image.server system property is set, it is returned for every mode and key. Otherwise
     * the key's hashCode indexes the current mode's array, so one key always maps to one host. For
     * example, a hashCode of 10 gives 10 % 4 = 2, the third host, in PRODUCTION or PREDEPLOY, and
     * 10 % 3 = 1 in DAILY.
     */
    public static String getImageServerPrefix(String key) {
        String host = System.getProperty(IMAGE_SERVER_PROPERTY);
        if (host != null) {
            return host;
        }
        // Null is swapped for an empty string before hashCode is called, so every null key lands
        // on one fixed host instead of throwing.
        key = key == null ? "" : key;
        String prefix = "";
        // 按key的哈希值选取图片服务器
        switch (runMode) {
            case DAILY:
                prefix = DAILY.imageServerPrefix[Math.abs(key.hashCode()) % DAILY.imageServerPrefix.length];
                break;
            case PREDEPLOY:
                prefix = PREDEPLOY.imageServerPrefix[Math.abs(key.hashCode()) % PREDEPLOY.imageServerPrefix.length];
                break;
            case PRODUCTION:
            case USERTRACK:
                prefix = PRODUCTION.imageServerPrefix[Math.abs(key.hashCode()) % PRODUCTION.imageServerPrefix.length];
                break;
            // Only modes without their own case reach this branch; it reads the PRODUCTION array,
            // like the branch above.
            default:
                prefix = PRODUCTION.imageServerPrefix[Math.abs(key.hashCode()) % PRODUCTION.imageServerPrefix.length];
                break;
        }
        return prefix;
    }

    /**
     * Same scheme and property override as getImageServerPrefix, but over the logo arrays. In
     * DAILY both methods read one array, so for a given key they return the same host.
     */
    public static String getBrandImageServerPrefix(String key) {
        String host = System.getProperty(IMAGE_SERVER_PROPERTY);
        if (host != null) {
            return host;
        }
        key = key == null ? "" : key;
        String prefix = "";
        switch (runMode) {
            case DAILY:
                prefix = DAILY.brandImageServerPrefix[Math.abs(key.hashCode()) % DAILY.brandImageServerPrefix.length];
                break;
            case PREDEPLOY:
                prefix = PREDEPLOY.brandImageServerPrefix[Math.abs(key.hashCode()) % PREDEPLOY.brandImageServerPrefix.length];
                break;
            case PRODUCTION:
            case USERTRACK:
                prefix = PRODUCTION.brandImageServerPrefix[Math.abs(key.hashCode()) % PRODUCTION.brandImageServerPrefix.length];
                break;
            default:
                prefix = PRODUCTION.brandImageServerPrefix[Math.abs(key.hashCode()) % PRODUCTION.brandImageServerPrefix.length];
                break;
        }
        return prefix;
    }

    /**
     * Pattern.matches must match the whole url; the trailing .* lets any path tail and query
     * string through. The patterns contain only the http scheme, so an https form of the same
     * address returns false. A null url, or a mode without a case (there is no default), gives
     * false. The second pattern accepts any path on that mode's extra login host.
     */
    public static boolean isLoginUrl(String url) {
        boolean isUrlMatch = false;
        if (url != null) {
            switch (runMode) {
                case DAILY: {
                    final String LOGIN_URL_DAILY = "^http://login.waptest.(taobao|tmall).com/login.htm.*";
                    final String LOGIN_URL_DAILY_TMALL_CART = "^http://login.waptest.tmall.com/.*";
                    isUrlMatch = Pattern.matches(LOGIN_URL_DAILY, url) || Pattern.matches(LOGIN_URL_DAILY_TMALL_CART, url);
                    break;
                }
                case PREDEPLOY: {
                    final String LOGIN_URL_PREDEPLOY = "^http://login.wapa.(taobao|tmall).com/login.htm.*";
                    final String LOGIN_URL_PREDEPLOY_TMALL_CART = "^http://login.wapa.tmall.com/.*";
                    isUrlMatch = Pattern.matches(LOGIN_URL_PREDEPLOY, url) || Pattern.matches(LOGIN_URL_PREDEPLOY_TMALL_CART, url);
                    break;
                }
                case PRODUCTION:
                case USERTRACK: {
                    final String LOGIN_URL_PRODUCTION = "^http://login.m.(taobao|tmall).com/login.htm.*";
                    final String LOGIN_URL_PRODUCTION_TMALL_CART = "^http://login.tmall.com/.*";
                    isUrlMatch = Pattern.matches(LOGIN_URL_PRODUCTION, url) || Pattern.matches(LOGIN_URL_PRODUCTION_TMALL_CART, url);
                    break;
                }
            }
        }
        return isUrlMatch;
    }

    /**
     * Same matching rules as isLoginUrl, but there is one logout pattern per mode and no catch-all
     * host.
     */
    public static boolean isLogoutUrl(String url){
        boolean isUrlMatch = false;
        if (url != null) {
            switch (runMode) {
                case DAILY: {
                    final String LOGOUT_URL_DAILY = "^http://login.waptest.(taobao|tmall).com/logout.htm.*";
                    isUrlMatch = Pattern.matches(LOGOUT_URL_DAILY, url);
                    break;
                }
                case PREDEPLOY: {
                    final String LOGOUT_URL_PREDEPLOY = "^http://login.wapa.(taobao|tmall).com/logout.htm.*";
                    isUrlMatch = Pattern.matches(LOGOUT_URL_PREDEPLOY, url);
                    break;
                }
                case PRODUCTION:
                case USERTRACK: {
                    final String LOGOUT_URL_PRODUCTION = "^http://login.m.(taobao|tmall).com/logout.htm.*";
                    isUrlMatch = Pattern.matches(LOGOUT_URL_PRODUCTION, url);
                    break;
                }
            }
        }
        return isUrlMatch;
    }

    /**
     * Matches only the order confirmation page on the current mode's buy host. A null url or a
     * mode without a case returns false.
     */
    public static boolean isOrderUrl(String url) {
        boolean isUrlMatch = false;
        if (url != null) {
            switch (runMode) {
                case DAILY: {
                    final String ORDER_URL_DAILY = "^http://buy.waptest.tmall.com/order/confirmOrderWap.htm.*";
                    isUrlMatch = Pattern.matches(ORDER_URL_DAILY, url);
                    break;
                }
                case PREDEPLOY: {
                    final String ORDER_URL_PREDEPLOY = "^http://buy.wapa.tmall.com/order/confirmOrderWap.htm.*";
                    isUrlMatch = Pattern.matches(ORDER_URL_PREDEPLOY, url);
                    break;
                }
                case PRODUCTION:
                case USERTRACK: {
                    final String ORDER_URL_PRODUCTION = "^http://buy.m.tmall.com/order/confirmOrderWap.htm.*";
                    isUrlMatch = Pattern.matches(ORDER_URL_PRODUCTION, url);
                    break;
                }
            }
        }
        return isUrlMatch;
    }

    /**
     * The only URL check that ignores runMode: the same payment pattern is used in every
     * environment, and null returns false.
     */
    public static boolean isAlipayUrl(String url) {
        final String ALIPAY_URL = "^http://maliprod.alipay.com/w/trade_pay.do.*";
        boolean isUrlMatch = url != null && Pattern.matches(ALIPAY_URL, url);
        return isUrlMatch;
    }

    /**
     * The host is chosen by hashing the path itself, so within one mode a given path always yields
     * the same full URL. A null path takes the empty-string host, and concatenation then appends
     * the text "null".
     */
    public static String getBrandImageFullPath(String path) {
        return getBrandImageServerPrefix(path) + path;
    }

    /**
     * USERTRACK and any other mode fall to default and read PRODUCTION.appKey. A value set through
     * addAppKeyAndSecret is returned from the next call.
     */
    public static String getAppKey() {
        String appKey = "";
        switch (runMode) {
            case DAILY:
                appKey = DAILY.appKey;
                break;
            case PREDEPLOY:
                appKey = PREDEPLOY.appKey;
                break;
            default:
                appKey = PRODUCTION.appKey;
                break;
        }
        return appKey;
    }

    /**
     * Mirrors getAppKey, and returns null while the selected holder's secret has not been set.
     */
    public static String getAppSecret() {
        String appSecret = "";
        switch (runMode) {
            case DAILY:
                appSecret = DAILY.appSecret;
                break;
            case PREDEPLOY:
                appSecret = PREDEPLOY.appSecret;
                break;
            default:
                appSecret = PRODUCTION.appSecret;
                break;
        }
        return appSecret;
    }

    /**
     * PRODUCTION and PREDEPLOY share one payment domain and DAILY has its own. The explicit branch
     * and default return the same value.
     */
    public static String getPayDomain() {
        String payDomain = "";
        switch (runMode) {
            case DAILY:
                payDomain = DAILY.payDomain;
                break;
            case PREDEPLOY:
                payDomain = PREDEPLOY.payDomain;
                break;
            case PRODUCTION:
            case USERTRACK:
                payDomain = PRODUCTION.payDomain;
                break;
            default:
                payDomain = PRODUCTION.payDomain;
                break;
        }
        return payDomain;
    }

    /**
     * Each holder has its own completion page. Unlisted modes get the PRODUCTION page.
     */
    public static String getPaySuccessUrl() {
        String paySuccessUrl = "";
        switch (runMode) {
            case DAILY:
                paySuccessUrl = DAILY.paySuccessUrl;
                break;
            case PREDEPLOY:
                paySuccessUrl = PREDEPLOY.paySuccessUrl;
                break;
            case PRODUCTION:
            case USERTRACK:
                paySuccessUrl = PRODUCTION.paySuccessUrl;
                break;
            default:
                paySuccessUrl = PRODUCTION.paySuccessUrl;
                break;
        }
        return paySuccessUrl;
    }


    /**
     * Read on every call, so a caller that cached the result needs a listener to pick up a mode
     * change.
     */
    public static String getBaseUrl() {
        String baseUrl = "";
        switch (runMode) {
            case DAILY:
                baseUrl = DAILY.baseUrl;
                break;
            case PREDEPLOY:
                baseUrl = PREDEPLOY.baseUrl;
                break;
            case PRODUCTION:
            case USERTRACK:
                baseUrl = PRODUCTION.baseUrl;
                break;
            default:
                baseUrl = PRODUCTION.baseUrl;
                break;
        }
        return baseUrl;
    }

    /**
     * Moves the Mtop instance to the environment that matches runMode: DAILY to TEST, PREDEPLOY to
     * PREPARE, and all others to ONLINE. Its log switch comes from AppConfig.isDebug. setRunMode
     * never calls this method, so it must be called again after a mode change for the instance to
     * follow. A null instance is ignored.
     */
    public static void initMtopEnv(Mtop instance) {
        if (instance != null) {
            switch (runMode) {
                case DAILY: {
                    instance.switchEnvMode(EnvModeEnum.TEST);
                    break;
                }
                case PREDEPLOY: {
                    instance.switchEnvMode(EnvModeEnum.PREPARE);
                    break;
                }
                case PRODUCTION:
                case USERTRACK: {
                    instance.switchEnvMode(EnvModeEnum.ONLINE);
                    break;
                }
                default: {
                    instance.switchEnvMode(EnvModeEnum.ONLINE);
                    break;
                }
            }
            instance.logSwitch(AppConfig.isDebug);
        }
    }

    /**
     * Appends without a duplicate check. A listener added twice is notified twice per change and
     * needs two removals. The list keeps a strong reference until the listener is removed.
     */
    public static void addEnvConfigChangeListener(OnEnvConfigChangeListener listener){
        sEnvConfigChangeListeners.add(listener);
    }
    /**
     * ArrayList.remove(Object) drops only the first equal entry, and does nothing if the listener
     * was never added.
     */
    public static void removeEnvConfigChangeListener(OnEnvConfigChangeListener listener){
        sEnvConfigChangeListeners.remove(listener);
    }

    /**
     * Like the page getters below, it has no USERTRACK case; USERTRACK reaches default and gets
     * the PRODUCTION value.
     */
    public static String getEmsService() {
        String emsService = "";
        switch (runMode) {
            case DAILY:
                emsService = DAILY.emsService;
                break;
            case PREDEPLOY:
                emsService = PREDEPLOY.emsService;
                break;
            case PRODUCTION:
                emsService = PRODUCTION.emsService;
                break;
            default:
                emsService = PRODUCTION.emsService;
                break;
        }
        return emsService;
    }

    /**
     * This address is the same in all three holders, so the mode matters here only if a holder
     * field is reassigned at runtime.
     */
    public static String getProductAuthentic() {
        String productAuthentic = "";
        switch (runMode) {
            case DAILY:
                productAuthentic = DAILY.productAuthentic;
                break;
            case PREDEPLOY:
                productAuthentic = PREDEPLOY.productAuthentic;
                break;
            case PRODUCTION:
                productAuthentic = PRODUCTION.productAuthentic;
                break;
            default:
                productAuthentic = PRODUCTION.productAuthentic;
                break;
        }
        return productAuthentic;
    }


    /**
     * Also identical across the holders, like the two pages above.
     */
    public static String getSalerService() {
        String salerService = "";
        switch (runMode) {
            case DAILY:
                salerService = DAILY.salerService;
                break;
            case PREDEPLOY:
                salerService = PREDEPLOY.salerService;
                break;
            case PRODUCTION:
                salerService = PRODUCTION.salerService;
                break;
            default:
                salerService = PRODUCTION.salerService;
                break;
        }
        return salerService;
    }

    /**
     * Unlike the service pages, the cart address differs per holder, so this result follows
     * runMode.
     */
    public static String getShoppingCart() {
        String shoppingCart = "";
        switch (runMode) {
            case DAILY:
                shoppingCart = DAILY.shoppingCart;
                break;
            case PREDEPLOY:
                shoppingCart = PREDEPLOY.shoppingCart;
                break;
            case PRODUCTION:
                shoppingCart = PRODUCTION.shoppingCart;
                break;
            default:
                shoppingCart = PRODUCTION.shoppingCart;
                break;
        }
        return shoppingCart;
    }

    /**
     * The order center address differs per holder and follows runMode in the same way as the cart.
     */
    public static String getShoppingOrders() {
        String shoppingOrders = "";
        switch (runMode) {
            case DAILY:
                shoppingOrders = DAILY.shoppingOrders;
                break;
            case PREDEPLOY:
                shoppingOrders = PREDEPLOY.shoppingOrders;
                break;
            case PRODUCTION:
                shoppingOrders = PRODUCTION.shoppingOrders;
                break;
            default:
                shoppingOrders = PRODUCTION.shoppingOrders;
                break;
        }
        return shoppingOrders;
    }

    /**
     * The feedback address is the same in every holder.
     */
    public static String getFeedbackUrl() {
        String feedbackUrl = "";
        switch (runMode) {
            case DAILY:
                feedbackUrl = DAILY.feedbackUrl;
                break;
            case PREDEPLOY:
                feedbackUrl = PREDEPLOY.feedbackUrl;
                break;
            case PRODUCTION:
                feedbackUrl = PRODUCTION.feedbackUrl;
                break;
            default:
                feedbackUrl = PRODUCTION.feedbackUrl;
                break;
        }
        return feedbackUrl;
    }

    /**
     * The value ends in "id=", so callers append the item id directly.
     */
    public static String getDetailUrl() {
        String detailUrl = "";
        switch (runMode) {
            case DAILY:
                detailUrl = DAILY.detailUrl;
                break;
            case PREDEPLOY:
                detailUrl = PREDEPLOY.detailUrl;
                break;
            case PRODUCTION:
                detailUrl = PRODUCTION.detailUrl;
                break;
            default:
                detailUrl = PRODUCTION.detailUrl;
                break;
        }
        return detailUrl;
    }

    /**
     * Also ends in a query key ("itemId="), so the caller appends the id.
     */
    public static String getCaiItemListUrl() {
        String caiItemListUrl = "";
        switch (runMode) {
            case DAILY:
                caiItemListUrl = DAILY.caiItemListUrl;
                break;
            case PREDEPLOY:
                caiItemListUrl = PREDEPLOY.caiItemListUrl;
                break;
            case PRODUCTION:
                caiItemListUrl = PRODUCTION.caiItemListUrl;
                break;
            default:
                caiItemListUrl = PRODUCTION.caiItemListUrl;
                break;
        }
        return caiItemListUrl;
    }

    /**
     * USERTRACK gets ONLINE like PRODUCTION; modes outside the listed cases get DEV.
     */
    public static LoginEnvType getLoginEnvType() {
        // The null start value is always replaced, because the switch has a default branch.
        LoginEnvType loginEnvType = null;
        switch (runMode) {
            case DAILY:
                loginEnvType = LoginEnvType.DEV;
                break;
            case PREDEPLOY:
                loginEnvType = LoginEnvType.PRE;
                break;
            case PRODUCTION:
            case USERTRACK:
                loginEnvType = LoginEnvType.ONLINE;
                break;
            default:
                loginEnvType = LoginEnvType.DEV;
                break;
        }
        return loginEnvType;
    }
}
