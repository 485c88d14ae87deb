/*
 * Walks through account flows as a user would from the launcher. Login is checked on both sides,
 * through Ju's user and the server's session table, and through every screen that must react:
 * saved user, WindVane login info, My page and the cart. The tests also cover the login screen's
 * errors, silent login at start with session renewal, logout from Settings, My page's rows,
 * Settings' cache, push and update check, and the update download. start also consumes the
 * first-run guide's intent, so each later next call sees only what the test itself caused.
 */
package com.taobao.ladygo.android.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.cache.Cache;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.jusdk.model.LocalUser;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.address.AddressListActivity;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.login4android.Login;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.Mtop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Sessions;

/**
 * Logging in and out, My page, Settings and the update download, as a user goes through them from
 * the launcher, against the stand-in server.
 */
public class AccountTest extends LadygoTest {
    @Test
    public void myPageLogsInOnTheLoginScreenAndEveryScreenHearsOfIt() throws Exception {
        MainActivity main = start();
        View my = myPage(main);
        // The cart WebView in the right menu is captured before login so its reload count can show
        // it heard of the login.
        WebView cart = LadygoHost.find(main.findViewById(R.id.menu_right), WebView.class);
        LadygoHost.tap(my.findViewById(R.id.bt_login));
        LoginFragment login = loginScreen(main);

        logIn(login, "lin_xiaomei", "summer-dress-15");
        // On success the login activity finishes, so the checks wait for that before reading the
        // final state.
        TestGateway.until(login.getActivity()::isFinishing);
        assertTrue(login.getActivity().isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The sid the app holds must be a live server session for user 1001, and the same sid must
        // reach WindVane pages through the login bridge.
        String sid = Ju.getInstance().getJuUser().sid;
        assertEquals("1001", server.sessions().get(sid).userId);
        assertEquals("lin_xiaomei", LocalUser.loadLocalData(main).username);
        assertEquals(sid, LadygoApp.getApp().new WVLoginImpl().getLoginInfo(null).get("sid"));
        assertEquals(View.GONE, my.findViewById(R.id.bt_login).getVisibility());
        assertEquals("lin_xiaomei", ((TextView) my.findViewById(R.id.tv_my_name)).getText().toString());
        // Only the avatar URL's ending is checked, because its start depends on the server's
        // address.
        assertTrue(((JuImageView) my.findViewById(R.id.riv_my_icon)).getImageUrl().endsWith("/files/avatars/1001.png"));
        assertTrue(shadowOf(cart).getReloadInvocations() > 0);
    }

    @Test
    public void theLoginScreenRefusesAnEmptyPasswordShowsTheServersErrorThenTheCheckCodeRow() throws Exception {
        MainActivity main = start();
        LadygoHost.tap(myPage(main).findViewById(R.id.bt_login));
        LoginFragment login = loginScreen(main);

        // An empty password is refused before any request: the toast appears at once, and no
        // progress dialog is made.
        logIn(login, "wang_fang", "");
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        assertNull(login.getProgressDialog());

        // A wrong password shows the server's own message in the toast, and the check-code row
        // stays hidden.
        logIn(login, "wang_fang", "knit-cardigan");
        TestGateway.until(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.checkcodeLayout.isShown());

        // The server answers this attempt by asking for a check code, so the row appears with its
        // image loaded, no session is made and the screen stays open.
        logIn(login, "wang_fang", "knit.cardigan.87");
        TestGateway.until(login.checkcodeLayout::isShown);
        assertTrue(login.checkcodeLayout.isShown());
        assertNotNull(login.checkCodeImg.getDrawable());
        assertFalse(Login.checkSessionValid());
        assertFalse(login.getActivity().isFinishing());
    }

    @Test
    public void theSavedUserLogsInSilentlyAtStartAndAnExpiredSessionIsRenewed() throws Exception {
        // The sid from this login is kept to prove the start-up login makes a new one.
        LadygoHost.logIn("chen_yu", "canvas#tote");
        String earlier = Ju.getInstance().getJuUser().sid;
        Ju.getInstance().getJuUser().reset(); // the app's process ends; the saved user stays
        MtopExtWrapper.unRegisterSessionInfo();

        System.setProperty(Sessions.LIFETIME_PROPERTY, "0"); // the server's sessions expire at once
        MainActivity main = start();
        // The silent start-up login gets a session the server has already dropped, so it is
        // missing from the session table; the property is cleared right after so later sessions
        // last.
        TestGateway.until(Login::checkSessionValid);
        System.clearProperty(Sessions.LIFETIME_PROPERTY);
        String silent = Ju.getInstance().getJuUser().sid;
        assertNotEquals(earlier, silent);
        View my = myPage(main);
        assertEquals("chen_yu", ((TextView) my.findViewById(R.id.tv_my_name)).getText().toString());
        assertNull(server.sessions().get(silent));

        // Opening favourites sends that expired sid; the wait is for the app to replace it, and
        // the renewed sid belongs to user 1002 and lets the list load.
        LadygoHost.tap(my.findViewById(R.id.my_collect));
        Activity collect = LadygoHost.launchNext(main);
        TestGateway.until(() -> !silent.equals(Ju.getInstance().getJuUser().sid));
        String renewed = Ju.getInstance().getJuUser().sid;
        assertEquals("1002", server.sessions().get(renewed).userId);
        RecyclerView list = LadygoHost.find(collect.findViewById(R.id.fl_content), RecyclerView.class);
        TestGateway.until(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void settingsLogsOutAfterTheTipAndMyPageResets() throws Exception {
        LadygoHost.logIn("lin_xiaomei", "summer-dress-15");
        // The cookie is set on the same URL that is read after logout, so the null there shows
        // logout removed it.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "sid=" + Ju.getInstance().getJuUser().sid);
        MainActivity main = start();
        View my = myPage(main);
        LadygoHost.tap(my.findViewById(R.id.my_profile_setting));
        SettingActivity settings = (SettingActivity) LadygoHost.launchNext(main);
        View logout = settings.findViewById(R.id.bt_login_out);
        assertTrue(logout.isShown());

        LadygoHost.tap(logout);
        // Logout goes through a tip dialog tagged logout; only its OK button ends the session,
        // empties the saved username and removes the cookie.
        LadygoHost.tap(dialog(settings, "logout").findViewById(R.id.btn_ok));
        assertFalse(Login.checkSessionValid());
        assertEquals("", LocalUser.loadLocalData(main).username);
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        // My page hears of the logout, shows the login button again and hides the name.
        assertEquals(View.VISIBLE, my.findViewById(R.id.bt_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tv_my_name).getVisibility());
    }

    @Test
    public void myPageRowsOpenTheirPagesTheSessionOnesOnlyWhenLoggedIn() throws Exception {
        MainActivity main = start();
        View my = myPage(main);
        // While logged out, each session row opens the login screen, a BaseFragmentActivity,
        // rather than its own page.
        for (int row : new int[] {R.id.my_orders, R.id.my_address, R.id.my_collect}) {
            LadygoHost.tap(my.findViewById(row));
            assertEquals(BaseFragmentActivity.class.getName(), next(main).getComponent().getClassName());
        }

        LadygoHost.logIn("lin_xiaomei", "summer-dress-15");
        // pages and urls are parallel arrays: the row at index i must open the web container at
        // urls[i].
        int[] pages = {R.id.my_orders, R.id.my_ems, R.id.my_authentic, R.id.my_sale_service, R.id.my_feedback};
        String[] urls = {EnvConfig.getShoppingOrders(), EnvConfig.getEmsService(), EnvConfig.getProductAuthentic(),
                EnvConfig.getSalerService(), EnvConfig.getFeedbackUrl()};
        for (int i = 0; i < pages.length; i++) {
            LadygoHost.tap(my.findViewById(pages[i]));
            Intent page = next(main);
            assertEquals(LadygoWindVaneActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("entry_url"));
        }
        LadygoHost.tap(my.findViewById(R.id.my_address));
        assertEquals(AddressListActivity.class.getName(), next(main).getComponent().getClassName());
        LadygoHost.tap(my.findViewById(R.id.my_collect));
        assertEquals(CollectActivity.class.getName(), next(main).getComponent().getClassName());
        LadygoHost.tap(my.findViewById(R.id.my_profile_setting));
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());

        // The phone row first asks in a dialog tagged tel; only its OK button starts the dialer
        // with ACTION_DIAL, which does not place the call itself.
        LadygoHost.tap(my.findViewById(R.id.my_saler_tel));
        LadygoHost.tap(dialog(main, "tel").findViewById(R.id.btn_ok));
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void settingsClearsTheCacheSwitchesPushShowsTheVersionAndChecksForUpdates() throws Exception {
        MainActivity main = start();
        // Services started at launch run before Settings is opened, so the push state read below
        // is the one launch left.
        LadygoHost.runStartedServices();
        LadygoHost.tap(myPage(main).findViewById(R.id.my_profile_setting));
        SettingActivity settings = (SettingActivity) LadygoHost.launchNext(main);
        assertFalse(settings.findViewById(R.id.bt_login_out).isShown());
        assertEquals("当前版本 V" + AppConfig.APP_VERSION_NAME,
                ((TextView) settings.findViewById(R.id.ladygo_app_version)).getText().toString());

        // An entry written to the cache must be gone after clear cache is tapped.
        Cache.write("account-test", new byte[] {1, 2, 3}, 2);
        LadygoHost.tap(settings.findViewById(R.id.rl_clear_cache));
        assertNull(Cache.read("account-test"));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        CheckBox push = (CheckBox) settings.findViewById(R.id.cb_receive_msg);
        assertTrue(push.isChecked());
        // Tapping the row turns push off, and the checkbox, cached setting and agoo registration
        // all follow once the started services run; tapping the box itself turns all three back
        // on.
        LadygoHost.tap(settings.findViewById(R.id.rl_receive_msg));
        LadygoHost.runStartedServices();
        assertFalse(push.isChecked());
        assertFalse(LadygoApp.getApp().getCachedVariables().isReceiveMsgMode());
        assertFalse(TaobaoRegister.isRegistered(settings));
        LadygoHost.tap(push);
        LadygoHost.runStartedServices();
        assertTrue(LadygoApp.getApp().getCachedVariables().isReceiveMsgMode());
        assertTrue(TaobaoRegister.isRegistered(settings));

        String installed = AppConfig.APP_VERSION_NAME;
        AppConfig.APP_VERSION_NAME = "1.1.0"; // the newest version updates.json holds
        // The version is restored in finally so later tests see the installed one even if the wait
        // fails; with it equal to the newest, the check reports no update.
        try {
            LadygoHost.tap(settings.findViewById(R.id.rl_check_update));
            TestGateway.until(() -> "亲，已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("亲，已经是最新版本了！", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.APP_VERSION_NAME = installed;
        }

        // To make the check fail, port 0 is bound to get a free port, and try-with-resources
        // closes it at once, so nothing listens there; the gateway is restored in finally.
        String gateway = System.getProperty(Mtop.GATEWAY_PROPERTY);
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:" + closed + "/rest/api3.do"); // no server answers
        try {
            LadygoHost.tap(settings.findViewById(R.id.rl_check_update));
            TestGateway.until(() -> "亲，检查版本更新失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("亲，检查版本更新失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty(Mtop.GATEWAY_PROPERTY, gateway);
        }
    }

    @Test
    public void theUpdateTipDownloadsThePackageWithItsNotificationThenAsksToInstallIt() throws Exception {
        // External storage is set as mounted before start, because the update check and its tip
        // come at launch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = start();
        // At launch the app checks for updates and shows the tip under tag update, whose text is
        // the newest version and its notes.
        TestGateway.until(() -> main.getSupportFragmentManager().findFragmentByTag("update") != null);
        View tip = dialog(main, "update");
        assertEquals("1.1.0: faster lists and a new settings page.",
                ((TextView) tip.findViewById(R.id.content)).getText().toString());

        // Accepting the tip starts the download, which shows an ongoing notification whose ticker
        // is read here.
        LadygoHost.tap(tip.findViewById(R.id.btn_ok));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        TestGateway.until(() -> shadowOf(notifications).size() > 0);
        assertEquals("正在下载新版本", shadowOf(notifications).getAllNotifications().get(0).tickerText);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) { // the install is asked for a second after the download
            // Each round sleeps a little real time for the download and advances the main looper
            // 100 ms for delayed posts; 100 rounds bound the wait.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package must get a JuApp_ name with digits and hold exactly the server's bytes, and
        // the download notification must be gone.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().matches("JuApp_\\d+\\.apk"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/update/ladygo-1.1.0.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The app from its launcher; the first-run guide it also starts is left aside. */
    private static MainActivity start() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        // Consumes the guide's intent so callers' own next calls see only what they start.
        next(main);
        return main;
    }

    /** My page in the left menu, opened by the tab bar's first tab. */
    private static View myPage(MainActivity main) {
        LadygoHost.tap(((ViewGroup) main.findViewById(R.id.ll_tab_bar)).getChildAt(0));
        // The left menu's fragment view is My page, and it is read after the tap so it is
        // attached.
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_left).getView();
    }

    /** The login screen My page started. */
    private static LoginFragment loginScreen(MainActivity main) throws Exception {
        // The login screen is a FragmentActivity whose content fragment is the LoginFragment.
        FragmentActivity screen = (FragmentActivity) LadygoHost.launchNext(main);
        return (LoginFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Types the account and password and taps login. */
    private static void logIn(LoginFragment login, String account, String password) {
        // The fields are set directly rather than typed, so an empty password reaches the button's
        // own check as it is.
        login.account.setText(account);
        login.passwd.setText(password);
        LadygoHost.tap(login.loginBtn);
    }

    /** The view of the dialog the activity shows under tag. */
    private static View dialog(FragmentActivity activity, String tag) {
        // If no fragment has the tag, the cast of null is fine but getView throws, failing the
        // test.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static Intent next(Activity activity) {
        // Pops the next intent from Robolectric's queue, so each call consumes one; it returns
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
