/*
 * Application subclass that starts the app's SDKs when the process starts and acts as the global
 * access point. onCreate calls initAll. initAll first sets the static instance and the Ju object.
 * Only when AppUtil.isUIApplication() is true does it then run security, push, foreground
 * tracking, user tracking, cached variables, misc data, environment, startup data, Mtop, WindVane,
 * login and hotpatch setup in a fixed order. The main activity's create and destroy hooks redo
 * user tracking and the misc-data fetch and reset flags. WVLoginImpl answers WindVane login
 * requests: it keeps a pending Handler in mHandler and replies to it when the app handler gets a
 * login success or failure message. locate limits location requests to one per minute, and
 * refreshLocation pushes the coordinates into the user object and Mtop.
 */
package com.taobao.ladygo.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.WVIAdapter;
import android.taobao.windvane.util.PhoneInfo;

import anetwork.channel.http.NetworkSdkSetting;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.akita.util.Log;
import com.amap.api.location.AMapLocation;
import com.galileo.baseline.Baseline;
import com.taobao.ju.android.web.WebInitializer;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.JuInitializer;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.facade.TaobaoAgooFacade;
import com.taobao.jusdk.miscdata.IDataReceiveListener;
import com.taobao.jusdk.miscdata.MiscDataManager;
import com.taobao.jusdk.model.MiscData;
import com.taobao.jusdk.model.MiscType;
import com.taobao.jusdk.usertrack.UTFacade;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.locate.GaodeLocator;
import com.taobao.ladygo.android.locate.LocatorListener;
import com.taobao.ladygo.android.miscdata.MiscDataHelper;
import com.taobao.ladygo.android.service.TimeSyncService;
import com.taobao.ladygo.android.ui.common.LadygoActivityUserTrackCallbacks;
import com.taobao.ladygo.android.ui.settings.LoginFragment;
import com.taobao.ladygo.android.utils.AppUtil;
import com.taobao.ladygo.android.utils.HotPatchUtils;
import com.taobao.ladygo.android.utils.StringUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.securityjni.GlobalInit;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.features.MtopFeatureManager;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Ladygo的Application类 用于声明应用程序级别的一些对象，例如一些全局共享信息。Ladygo AndroidManifest.xml：
 * <p>
 * 为了应用程序引用你的 Application 类，必须在声明 组件的 <application> 标签中指定它的名称。
 */
@SuppressWarnings("SpellCheckingInspection")
public class LadygoApp extends LadygoApplicationBase {
    /**
     * Message codes handled by WVLoginImpl.handleMessage, which maps them to the replies 0 and 1
     * for WindVane.
     */
    public static final int NOTIFY_LOGINFAILED = 1015;
    public static final int NOTIFY_LOGINSUCESS = 1016;
    /**
     * Both location fields are set only by refreshLocation; locatedCity stays "" until a city name
     * arrives.
     */
    public AMapLocation curLocation;
    public String locatedCity = "";
    /**
     * Set at the start of initAll, so getApp returns null before onCreate.
     */
    private static LadygoApp ladygoApp = null;
    private Ju ju = null;
    private boolean isUserTrackInited = false;
    /**
     * Becomes true only in the success callback, so initMiscData can send another request while
     * one is still pending.
     */
    private boolean isMiscDataInited = false;
    public boolean isMainActivityRuning;

    private static final String TAG = LadygoApp.class.getSimpleName();
    private LadygoActivityLifecycleCallbacks mJuActivityUserTrackCallbacks;
    private Handler wvHandler;
    /**
     * Pending WindVane handler waiting for a login result. getLoginInfo sets it and handleMessage
     * clears it after replying.
     */
    private Handler mHandler;
    private CachedVariables mCachedVariables;
    /**
     * 严格模式开关
     */
    private static final boolean STRICT_MODE = false;

    public static LadygoApp getApp() {
        return ladygoApp;
    }

    /**
     * Throws a NullPointerException if called before onCreate has set the static instance.
     */
    public static Ju getJu() {
        return getApp()._getJu();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        enableStrictMode();
        initAll();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unInitUsertrack();
    }

    /**
     * initJuApp runs before the UI-process check, so every process gets ladygoApp and Ju. Later
     * steps depend on this: initUsertrack passes ladygoApp, and initMtopSdk and the WindVane
     * runnable use it.
     */
    private void initAll() {
        initJuApp();

        // Only debug builds change the SDK logging settings; release builds keep their defaults.
        if (EnvConfig.isDebug) {
            TBSdkLog.setTLogEnabled(false);
            TBSdkLog.setPrintLog(true);
            NetworkSdkSetting.setHostnameVerifier(NetworkSdkSetting.ALLOW_ALL_HOSTNAME_VERIFIER);
        }
        if (AppUtil.isUIApplication()) {
            GlobalInit.GlobalSecurityInitSyncSDK(this);
            initAgoo();
            initAppStatusListener();

            initUsertrack();
            initCachedVariables();
            initMiscData();
            initEnvConfig();
            initData();
            initMtopSdk();
            initWindvane();
            initLogin();

            initHotpatch();
        }
    }

    /**
     * 初始化login模块
     */
    private void initLogin() {

        // Sets up the login module for an app that is not the host app. SSO v2 login and its UI
        // are on, and the older SSO is off.
        DefaultTaobaoAppProvider taobaoAppProvider = new DefaultTaobaoAppProvider();
        taobaoAppProvider.setIsTaobaoApp(false);
        taobaoAppProvider.setAppDebug(EnvConfig.isDebug);
        taobaoAppProvider.setNeedWindVaneInit(true);
        taobaoAppProvider.setNeedSsoLogin(false);
        taobaoAppProvider.setNeedSsoV2Login(true);
        taobaoAppProvider.setNeedSsoV2LoginUI(true);

        Login.init(getApplicationContext(), AppConfig.TTID, EnvConfig.APP_VERSION, EnvConfig.getLoginEnvType(), null,
                taobaoAppProvider);

        // Creates appearance extensions only when none exist, so an existing instance is kept. Its
        // login fragment is then replaced by LoginFragment.
        if (AliUserLogin.mAppreanceExtentions == null) {
            AliUserLogin.setLoginAppreanceExtions(new LoginApprearanceExtensions());
        }
        AliUserLogin.mAppreanceExtentions.setFullyCustomizeLoginFragment(LoginFragment.class);

    }


    /**
     * 初始化依赖于 EnvConfig的几个模块
     */
    private void initEnvConfig() {
        /**
         * 后台环境切换
         */
        EnvConfig.addEnvConfigChangeListener(new EnvConfig.OnEnvConfigChangeListener() {
            @Override
            public void onEnvConfigChange() {

            }
        });
    }


    /**
     * 初始化全局变量
     */
    private void initCachedVariables() {
        // Each call replaces the instance. getCachedVariables calls this only when none exists
        // yet.
        mCachedVariables = new CachedVariables();
        mCachedVariables.initAll();
    }

    public void initMtopSdk() {
        MtopSetting.setAppKeyIndex(0, 1);

        /* 初始化Mtop SDK */
        Mtop instance = Mtop.instance(getApp().getApplicationContext(), AppConfig.TTID);

        // Turns off the global SPDY and SPDY-SSL switches.
        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);

        MtopExtWrapper.initDefaultMtopResultChecker();

        // 初始化指定的Mtop实例环境
        EnvConfig.initMtopEnv(instance);

        MtopSetting.setMtopFeatureFlag(MtopFeatureManager.MtopFeatureEnum.SUPPORT_RELATIVE_URL, true);

        // 注册当前ttid
        SDKUtils.registerTtid(AppConfig.TTID);

    }

    private void initMiscData() {
        if (!isMiscDataInited) {
            getMiscData();
        }
    }

    private void getMiscData() {
        // Asks for every MiscType. Only success is handled, so after a failure the flag stays
        // false and a later initMiscData tries again.
        MiscDataManager.getInstance(this).getMiscdata(MiscType.values(), true, new IDataReceiveListener() {
            @Override
            public void onSuccess(ArrayList<MiscData> dataList) {
                MiscDataHelper.preDispatched(dataList);
                isMiscDataInited = true;
            }
        });
    }

    private void initAppStatusListener() {
        AppForeground.init(this);
    }

    /**
     * The flag makes repeat calls do nothing, so the call from onMainActivityCreate does not
     * register the lifecycle callbacks twice.
     */
    private void initUsertrack() {
        if (!isUserTrackInited) {
            UTFacade.initUserTrack(ladygoApp);
            mJuActivityUserTrackCallbacks = new LadygoActivityUserTrackCallbacks();
            registerActivityLifecycleCallbacks(mJuActivityUserTrackCallbacks);
            isUserTrackInited = true;
        }
    }

    /**
     * Reverses initUsertrack and clears the flag. It runs from onTerminate and
     * onMainActivityDestroy, and the next main activity re-registers tracking.
     */
    private void unInitUsertrack() {
        if (isUserTrackInited) {
            UTFacade.unInitUserTrack();
            isUserTrackInited = false;
            unregisterActivityLifecycleCallbacks(mJuActivityUserTrackCallbacks);
            mJuActivityUserTrackCallbacks = null;
        }
    }

    private void initWindvane() {
        Runnable windVaneIniter = new WindVaneRunnable();
        JuInitializer.init(this, windVaneIniter);
    }

    /**
     * Handed to JuInitializer to build WindVane parameters and start the web module. Errors
     * reading IMEI or IMSI are caught, so a missing phone-state permission does not stop the rest.
     */
    class WindVaneRunnable implements Runnable {

        @Override
        public void run() {
            WVAppParams wvAppParams = new WVAppParams();
            try {
                wvAppParams.imei = PhoneInfo.getImei(ladygoApp);
                wvAppParams.imsi = PhoneInfo.getImsi(ladygoApp);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            wvAppParams.appKey = EnvConfig.getAppKey();
            wvAppParams.ttid = AppConfig.TTID;
            wvAppParams.appTag = "LG";
            try {
                PackageInfo pInfo = null;
                PackageManager pm = ladygoApp.getPackageManager();
                pInfo = pm.getPackageInfo(ladygoApp.getPackageName(), 0);
                wvAppParams.appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // envEnum starts as ONLINE, so the default branch leaves both the SDK mode and the
            // value passed to WebInitializer online. PRODUCTION and USERTRACK share the online
            // case.
            EnvEnum envEnum = EnvEnum.ONLINE;
            switch (EnvConfig.runMode) {
                case PRODUCTION:
                case USERTRACK:
                    WindVaneSDK.setEnvMode(EnvEnum.ONLINE);// 线上环境
                    envEnum = EnvEnum.ONLINE;
                    break;
                case DAILY:
                    WindVaneSDK.setEnvMode(EnvEnum.DAILY);// 日常
                    envEnum = EnvEnum.DAILY;
                    break;
                case PREDEPLOY:
                    WindVaneSDK.setEnvMode(EnvEnum.PRE);// 预发
                    envEnum = EnvEnum.PRE;
                    break;
                default:
                    WindVaneSDK.setEnvMode(EnvEnum.ONLINE);// 默认线上
                    break;
            }

            WebInitializer.init(ladygoApp, wvAppParams, envEnum);
        }
    }

    private void initAgoo() {
        TaobaoAgooFacade.registAgooService(this);
    }

    /**
     * ju is created only when null, but the utdid and AppConfig are set on every call.
     */
    private void initJuApp() {
        ladygoApp = this;
        if (ju == null) {
            ju = Ju.getInstance(this);
        }
        ju.setUtdid(UTDevice.getUtdid(ladygoApp));
        AppConfig.init(ladygoApp, R.string.ttid);
    }

    /**
     * In order: starts TimeSyncService, requests a location fix, turns off Baseline logging, then
     * restores the saved run mode.
     */
    private void initData() {
        // 同步服务器时间
        startService(new Intent(ladygoApp, TimeSyncService.class));
        // 初始化定位数据
        locate();
        // 关闭Baseline日志
        Baseline.enableLog(false);
        // 恢复上次运行模式
        EnvConfig.restoreSavedRunMode(this);
    }

    public static void initHotpatch() {
        HotPatchUtils.queryHotPatch("Lgapp-initHotpatch");
    }

    /**
     * Called when the main activity is created. It repeats user-tracking setup and fetches misc
     * data again. Because onMainActivityDestroy resets isMiscDataInited, each new main activity
     * fetches once more.
     */
    public void onMainActivityCreate() {
        isMainActivityRuning = true;
        initUsertrack();
        getJu().asyncTimeAndSwitch();
        Login.login(false);
        initMiscData();
    }

    public void onMainActivityDestroy() {
        isMainActivityRuning = false;
        isMiscDataInited = false;
        unInitUsertrack();
    }

    /**
     * Created lazily with WVLoginImpl as its callback, so messages sent to it reach handleMessage.
     * Handler(Callback) binds to the calling thread's Looper, so the first caller must be on a
     * thread that has one.
     */
    public Handler getWvHandler() {
        if (wvHandler == null) {
            WVLoginImpl loginImpl = new WVLoginImpl();
            wvHandler = new Handler(loginImpl);
        }
        return wvHandler;

    }

    /**
     * Adapter through which WindVane asks the app for server time and login state.
     */
    public class WVLoginImpl implements WVIAdapter, Handler.Callback {

        private final Object lock = new Object();

        @Override
        public long getTimestamp() {
            // Uses the server-synchronised clock rather than device time.
            return ServerTimeSynchronizer.getLocalServTime();
        }

        @Override
        public Map<String, String> getLoginInfo(Handler handler) {
            Log.i("WVLoginImpl", "getLoginInfo");
            mHandler = handler;
            try {
                String sid = LadygoApp.getJu().getJuUser().sid;
                if (!StringUtil.isEmpty(sid)) {
                    mHandler = null;
                    String ecode = LadygoApp.getJu().getJuUser().ecode;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("sid", sid);
                    map.put("ecode", ecode);
                    Log.i("WVLoginImpl", "getLoginInfo, sid: " + sid + ";ecode: " + ecode);
                    return map;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void login(Handler handler) {
            if (!Login.checkSessionValid()) {
                Login.login(true);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case NOTIFY_LOGINSUCESS:
                        if (mHandler != null) {
                            Log.i("WVTBProxyImpl", "getLoginInfo success handleMessage");
                            mHandler.sendEmptyMessage(1);
                            mHandler = null;
                        }
                        return true;
                    case NOTIFY_LOGINFAILED:
                        if (mHandler != null) {
                            Log.i("WVTBProxyImpl", "getLoginInfo failed handleMessage");
                            mHandler.sendEmptyMessage(0);
                            mHandler = null;
                        }
                        return true;
                    default:
                        mHandler = null;
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            return false;
        }

    }

    @SuppressWarnings("unused")
    private final void enableStrictMode() {
    }

    /**
     * Fallback for when getJu runs after the static instance is set but before initJuApp has
     * created ju.
     */
    private Ju _getJu() {
        if (ju == null) {
            ju = Ju.getInstance(this);
        }
        return ju;
    }

    /**
     * Creates the object on demand for callers in processes where initAll skipped the UI-only
     * steps, or that run before that step.
     */
    public CachedVariables getCachedVariables() {
        if (mCachedVariables == null) {
            initCachedVariables();
        }
        return mCachedVariables;
    }

    /**
     * Runs only with fine location permission. The time is saved only when a fix arrives, so
     * failed attempts do not start the one-minute wait. With no stored time, lastTime is 0 and the
     * first request goes ahead. Example: 45000 ms since the last fix is at most 60000, so it
     * returns; 90000 ms triggers a new request.
     */
    public void locate() {
        Context appContext = getApplicationContext();

        int res = appContext.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        if (res == PackageManager.PERMISSION_GRANTED) {
            final long MIN_SPAN = 60 * 1000;
            final SharedPreferences pref = getSharedPreferences("locate_time", Context.MODE_PRIVATE);
            long lastTime = pref.getLong("time", 0);
            long cur = System.currentTimeMillis();
            if (cur - lastTime <= MIN_SPAN) {
                Log.i(TAG, "一分钟内不再定位");
                return;
            } else {
                try {
                    GaodeLocator.getInstance(getApp(), new LocatorListener() {
                        @Override
                        public void onBetterLocation(Location location) {
                            refreshLocation(location);
                            pref.edit().putLong("time", System.currentTimeMillis()).apply();
                        }
                    }).locate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only an AMapLocation updates the city. A trailing "市" is stripped, so "杭州市" becomes "杭州",
     * and an empty city leaves the previous value. Every non-null location updates the user's
     * coordinates as strings, which then go to MtopExtWrapper.
     */
    public void refreshLocation(Location location) {
        if (location != null) {
            if (location instanceof AMapLocation) {
                curLocation = (AMapLocation) location;
                String glcity = curLocation.getCity();
                if (!StringUtil.isEmpty(glcity)) {
                    if (glcity.endsWith("市")) {
                        locatedCity = glcity.substring(0, glcity.length() - 1);
                    } else {
                        locatedCity = glcity;
                    }
                }
            }
            getJu().getJuUser().longitude = location.getLongitude() + "";
            getJu().getJuUser().latitude = location.getLatitude() + "";

            MtopExtWrapper.setCoordinates(this, getJu().getJuUser().longitude, getJu().getJuUser().latitude);

            Log.d(TAG, "locate city = " + locatedCity);
            Log.d(TAG, "longitude: " + location.getLongitude());
            Log.d(TAG, "latitude: " + location.getLatitude());
        }

    }

}
