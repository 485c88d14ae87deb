/*
 * Runs the app through LadygoHost against the stub server and checks work done off the main
 * screen. The developer page is checked for switching environment and options. Connectivity
 * broadcasts and retry are checked against the no-network tip. Leaving the app records the server
 * time and coming back clears it. Start-up must sync the clock, locate the user and fetch misc
 * data. The intent service must save the splash picture and icons. Tests share process-wide static
 * settings, so the @After method puts them back to a release build's values.
 */
package com.taobao.ladygo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.akita.util.HashUtil;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.config.SharedPrefNames;
import com.taobao.jusdk.miscdata.MiscDataManager;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.MiscType;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.config.IntentActionNames;
import com.taobao.ladygo.android.service.LadygoIntentService;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.main.SplashActivity;
import com.taobao.ladygo.android.ui.settings.DeveloperActivity;
import com.taobao.ladygo.android.ui.settings.MsgActivity;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.utils.FileUtil;
import com.taobao.ladygo.android.utils.NetworkUtil;
import com.taobao.ladygo.android.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The developer page and the app's background work, from the launcher against the stand-in server.
 */
public class BackgroundTest extends LadygoTest {
    /** The misc data the home screen reads, asked of the cache alone. */
    private static final MiscType[] HOME = {MiscType.SYS_HOME};

    /** The developer page changes process-wide settings; the next test starts from a release build's. */
    @After
    public void restoreReleaseSettings() {
        // The developer page changes these statics directly, so each is reset.
        AppConfig.isDebug = false;
        EnvConfig.useMinipay = true;
        EnvConfig.runMode = AppConfig.RunMode.PRODUCTION;
        // Re-applies the restored run mode to the Mtop instance, since the page's switch acted on
        // that instance as well as on the field.
        EnvConfig.initMtopEnv(Mtop.instance(null));
        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
    }

    @Test
    public void theDeveloperPageSwitchesTheEnvironmentAndItsOptions() throws Exception {
        // Set before the app starts, so it starts as a debug build.
        AppConfig.isDebug = true; // a debug build
        MainActivity main = LadygoHost.start(new Intent());
        LadygoHost.logIn("wang_fang", "knit.cardigan.88");
        // Clears earlier launches so launchNext returns the activity the long press opens.
        shadowOf(main).clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        // A back key down with repeat count 1 and FLAG_LONG_PRESS counts as a long press on the
        // main screen, which opens DeveloperActivity.
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        DeveloperActivity dev = (DeveloperActivity) LadygoHost.launchNext(main);

        LadygoHost.tap(dev.findViewById(R.id.minipay));
        // The release default restored in @After is true, so one tap turns minipay off.
        assertFalse(EnvConfig.useMinipay);

        Button spdy = (Button) dev.findViewById(R.id.jhs_btn_spdyLow);
        // The label starts in the downgraded state; a tap opens the global spdy SSL switch and
        // changes the label.
        assertEquals("spdy状态:已降级,可以mock", spdy.getText().toString());
        LadygoHost.tap(spdy);
        assertEquals("spdy状态:开启未降级", spdy.getText().toString());
        assertTrue(SwitchConfig.getInstance().isGlobalSpdySslSwitchOpen());

        LadygoHost.tap(dev.findViewById(R.id.notify));
        // The notify button posts notification id 1, whose content intent opens MsgActivity.
        Notification note = shadowOf((NotificationManager) dev.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("22222222", shadowOf(note).getContentTitle().toString());
        assertEquals(MsgActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        String page = server.fileUrl("web/app.js");
        ((EditText) dev.findViewById(R.id.et_url)).setText(" " + page + " ");
        LadygoHost.tap(dev.findViewById(R.id.btn_goWindVane));
        Intent web = shadowOf(dev).getNextStartedActivity();
        assertEquals(LadygoWindVaneActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("entry_url"));

        JuUser user = LadygoApp.getJu().getJuUser();
        MiscDataManager misc = MiscDataManager.getInstance(dev);
        // Waits until home misc data is cached, so the environment switch can be seen to clear it.
        TestGateway.until(() -> misc.getMiscdataSync(HOME, false) != null);
        assertTrue(user.isLogin);
        LadygoHost.tap(dev.findViewById(R.id.rl_env_daily));
        // The runMode preference defaults to -1 here, so reading DAILY's ordinal proves the tap
        // stored it.
        assertEquals(AppConfig.RunMode.DAILY.ordinal(), PreferenceManager.getDefaultSharedPreferences(dev).getInt("runMode", -1));
        // Switching environment logs the user out, drops the sid and empties the misc data cache.
        assertFalse(user.isLogin);
        assertNull(user.sid);
        assertNull(misc.getMiscdataSync(HOME, false));
        // Three seconds of looper time lets the delayed restart fire, which reopens
        // SplashActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent restart = shadowOf(dev).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void connectivityBroadcastsReachTheOpenScreenAndRetryClearsTheNoNetworkTip() throws Exception {
        // The active network is null before the start, so the main screen opens showing the
        // no-network tip.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) LadygoApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        MainActivity main = LadygoHost.start(new Intent());
        View retry = main.findViewById(R.id.content).findViewById(R.id.tip_button);
        TextView reason = (TextView) main.findViewById(R.id.content).findViewById(R.id.tip_second_text);
        String offline = main.getString(R.string.tip_no_net_second);
        assertTrue(retry.isShown());
        assertEquals(offline, reason.getText().toString());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is delivered only when the main looper runs, so idling follows each send.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(NetworkUtil.NetworkType.NETWORK_WIFI, NetworkUtil.getCurrentType());
        LadygoHost.tap(retry);
        // After retry, the tip is either hidden or no longer shows the offline reason.
        assertFalse(reason.isShown() && offline.equals(reason.getText().toString()));

        network.setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(NetworkUtil.NetworkType.NETWORK_NONE, NetworkUtil.getCurrentType());
        // only connected kinds are kept as the last one
        assertEquals(NetworkUtil.NetworkType.NETWORK_WIFI, LadygoApp.getApp().getCachedVariables().getLastNetworkType());
    }

    @Test
    public void leavingTheAppRecordsTheServerTimeAndComingBackClearsIt() throws Exception {
        // The controller stays in the test's hands so it can drive pause, stop and resume.
        ActivityController<MainActivity> main = launch();
        CachedVariables cached = LadygoApp.getApp().getCachedVariables();
        assertNull(cached.getLastTimeOfBackground());
        main.pause().stop();
        // Stopping records the server-adjusted time, checked to within one second.
        assertTrue(Math.abs(cached.getLastTimeOfBackground() - ServerTimeSynchronizer.getLocalServTime()) < 1000);
        main.start().resume();
        assertNull(cached.getLastTimeOfBackground());
    }

    @Test
    public void theStartSyncsTheClockLocatesTheUserAndFetchesMiscDataForEachMainScreen() throws Exception {
        LadygoApp app = LadygoApp.getApp();
        ActivityController<MainActivity> main = launch();
        // Lets the requests made during launch answer first, so none of them overwrites the skew
        // set next.
        drainRequests();
        setTimeDiff(3600 * 1000L); // a clock synced an hour off
        // Runs the services the start queued; one of them syncs the clock back to under a minute
        // off.
        LadygoHost.runStartedServices();
        TestGateway.until(() -> Math.abs(ServerTimeSynchronizer.getTimeDiff()) < 60 * 1000);
        assertTrue(Math.abs(ServerTimeSynchronizer.getTimeDiff()) < 60 * 1000);

        // the host grants the location permission only after the app's start, so its locate runs again
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // locate is called again after the grant, and simulateLocation then delivers the fix to
        // its listener.
        app.locate();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setAccuracy(25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // The user's coordinates are stored as strings such as "120.17". The latitude also reaches
        // Mtop's private latitude field, read by reflection.
        TestGateway.until(() -> "120.17".equals(LadygoApp.getJu().getJuUser().longitude));
        assertEquals("120.17", LadygoApp.getJu().getJuUser().longitude);
        assertEquals("30.25", LadygoApp.getJu().getJuUser().latitude);
        Field mtopLatitude = Mtop.class.getDeclaredField("latitude");
        mtopLatitude.setAccessible(true);
        assertEquals("30.25", mtopLatitude.get(Mtop.instance(null)));

        MiscDataManager misc = MiscDataManager.getInstance(app);
        // Waits for the first fetch, clears the cache and destroys the screen. The relaunch must
        // then fetch the home data again on its own.
        TestGateway.until(() -> misc.getMiscdataSync(HOME, false) != null);
        misc.clearAllCache();
        main.pause().stop().destroy();
        launch();
        TestGateway.until(() -> misc.getMiscdataSync(HOME, false) != null);
        assertNotNull(misc.getMiscdataSync(HOME, false));
    }

    @Test
    public void theIntentServiceSavesTheSplashPictureTheNextStartShowsAndFetchesIcons() throws Exception {
        LadygoApp app = LadygoApp.getApp();
        LadygoHost.start(new Intent());
        // Hands the service a parsed splash result with a 3-second duration and, next, two icon
        // URLs to download.
        app.startService(new Intent(app, LadygoIntentService.class).setAction(IntentActionNames.ACTION_JU_DOWNLOAD_PIC)
                .putExtra("result", splashResult(server.fileUrl("images/splash_summer.jpg"), 3)));
        ArrayList<String> icons = new ArrayList<String>(Arrays.asList(server.fileUrl("images/icon_new.png"),
                server.fileUrl("images/icon_brand.png")));
        app.startService(new Intent(app, LadygoIntentService.class).setAction(IntentActionNames.ACTION_JU_UPDATE_ICONS)
                .putStringArrayListExtra(LadygoIntentService.KEY_URLS, icons));
        LadygoHost.runStartedServices();
        // Icons are saved in the icon folder under a name built from the MD5 of their URL.
        File icon = new File(FileUtil.getFolderPath(FileUtil.FOLDER_ICON), FileUtil.buildFileName(HashUtil.md5(icons.get(1))));
        TestGateway.until(() -> icon.length() > 0 && SharedPreferencesUtil.getString(SharedPrefNames.SP_SETTING, SharedPrefNames.SETTING_SPLASH_FILENAME) != null);
        assertTrue(icon.length() > 0);
        assertEquals("splash_summer.jpg", SharedPreferencesUtil.getString(SharedPrefNames.SP_SETTING, SharedPrefNames.SETTING_SPLASH_FILENAME));

        // A new splash screen reads the saved file name and shows the picture.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        ImageView picture = LadygoHost.find(splash.getWindow().getDecorView(), ImageView.class);
        assertNotNull(picture.getDrawable());
        // With the 3-second duration, the screen is still open at 2.9 seconds and finishing after
        // 3.0.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }

    /** Starts the app from its launcher, keeping the main screen's lifecycle in the test's hands. */
    private static ActivityController<MainActivity> launch() {
        // The disk is mounted first, and idling lets the splash start MainActivity. The main
        // screen is built from the intent the splash started, and the splash is then destroyed.
        LadygoHost.mountDisk();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        ShadowLooper.idleMainLooper();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        return main;
    }

    /** Waits until the requests queued on the app's serial task queue so far have answered. */
    private static void drainRequests() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The task does nothing, and its onPostExecute runs on the main looper, which until pumps
        // while it polls.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done.set(true);
            }
        }.execute();
        TestGateway.until(done::get);
    }

    private static void setTimeDiff(long diff) throws Exception {
        // Writes the private static timeDiff directly, giving the sync something to correct.
        Field field = ServerTimeSynchronizer.class.getDeclaredField("timeDiff");
        field.setAccessible(true);
        field.setLong(null, diff);
    }

    /** The parsed splash config the service hands itself under "result" (a class of its own). */
    private static Serializable splashResult(String imgUrl, long seconds) throws Exception {
        // The nested SplashParseResult is built by reflection through its no-argument constructor.
        // Its imgUrl field and its duration in seconds are then set.
        Constructor<?> constructor = Class.forName(LadygoIntentService.class.getName() + "$SplashParseResult")
                .getDeclaredConstructor();
        constructor.setAccessible(true);
        Object result = constructor.newInstance();
        Field url = result.getClass().getField("imgUrl");
        url.setAccessible(true);
        url.set(result, imgUrl);
        Field duration = result.getClass().getField("duration");
        duration.setAccessible(true);
        duration.setLong(result, seconds);
        return (Serializable) result;
    }
}
