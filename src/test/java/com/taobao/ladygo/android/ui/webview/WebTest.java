/*
 * Tests the WindVane web container: how URLs are opened with ttid and sid appended, and how
 * followed links are routed to login, payment, the system or app screens. It also covers how the
 * cart page in the right menu handles back and what the page's bridge calls do. follow hands a URL
 * to the page's WebViewClient and returns whether the client took it over. call invokes the
 * registered WindVane object by reflection and returns the last JavaScript the app evaluated,
 * which carries the answer back. open goes through PageUtil and builds the container from the
 * intent it produced.
 */
package com.taobao.ladygo.android.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.settings.CollectActivity;
import com.taobao.ladygo.android.ui.slidingmenu.SlidingMenu;
import com.taobao.ladygo.android.utils.PageUtil;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Web pages in the app's WindVane container, against the stand-in server's file host. The WebView
 * here runs no page: a link the user follows reaches the page's client as the engine hands it on,
 * and a page's WindVane.call reaches the bridge object the app gave the page.
 */
public class WebTest extends LadygoTest {
    /**
     * A trade payment URL; followed from a page, it opens the trade screen instead of loading in
     * place.
     */
    private static final String PAY = "http://maliprod.alipay.com/w/trade_pay.do?alipay_trade_no=2015061921001004&s_id=8f3a";

    @Test
    public void aPageLoadsWithTtidLogsInThroughItsLinkAndItsBridgeCallsReachTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) LadygoApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi one so getInfo below reports wifi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the name a device gives it
        shadowOf(cm).setActiveNetworkInfo(wifi);
        MainActivity main = LadygoHost.start(new Intent());
        String url = server.fileUrl("web/service.html");
        Activity web = open(main, url).get();
        WebView page = page(web);
        // The container adds ttid after ?& even when the URL has no query.
        assertEquals(url + "?&ttid=" + AppConfig.TTID, shadowOf(page).getLastLoadedUrl());

        // A login link is taken over: follow returns true and the native login screen starts
        // instead.
        assertTrue(follow(page, "http://login.m.taobao.com/login.htm?redirectURL=my-orders"));
        Activity login = LadygoHost.launchNext(web);
        ((EditText) login.findViewById(R.id.et_login_username)).setText("chen_yu");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("canvas#tote");
        login.findViewById(R.id.bt_login).performClick();
        TestGateway.until(() -> shadowOf(page).getReloadInvocations() > 0);
        // After login the page reloads exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        String next = server.fileUrl("web/bags-week.html");
        follow(page, next);
        // Once logged in, later links load with sid put before ttid.
        assertEquals(next + "?&sid=" + LadygoApp.getJu().getJuUser().sid + "&ttid=" + AppConfig.TTID,
                shadowOf(page).getLastLoadedUrl());

        // getInfo's answer arrives as evaluated JavaScript; only its opening is checked, with ttid
        // and the network name in lower case.
        assertTrue(call(page, "TBDeviceInfo", "getInfo", "")
                .contains("success: true, data: {\"ttid\":\"" + AppConfig.TTID + "\",\"network\":\"wifi\""));
        call(page, "TBDeviceInfo", "clean", "");
        assertTrue(shadowOf(page).wasClearCacheCalled());
        // The log is cleared so the first UT entry is the one this call writes.
        ShadowLog.clear();
        call(page, "WVTBUserTrack", "toUT", "spm=a2141.7631564.banner");
        assertTrue(ShadowLog.getLogsForTag("UT").get(0).msg.contains("params=spm=a2141.7631564.banner"));
        // openWindow with a ladygo URL opens the native favourites screen.
        call(page, "Base", "openWindow", "{\"url\":\"ladygo://go/lg/collect\"}");
        assertEquals(CollectActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        call(page, "WVNative", "nativeBack", "");
        assertTrue(web.isFinishing());
    }

    @Test
    public void theCartPageLoadsWhenTheMenuOpensAndBackWalksItsHistoryFirst() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        SlidingMenu menu = main.getSlidingMenu();
        // The second tab opens the right menu, which loads the cart URL with ttid.
        LadygoHost.tap(((ViewGroup) main.findViewById(R.id.ll_tab_bar)).getChildAt(1));
        WebView cart = LadygoHost.find(main.findViewById(R.id.menu_right), WebView.class);
        String cartUrl = EnvConfig.getShoppingCart() + "&ttid=" + AppConfig.TTID;
        assertEquals(cartUrl, shadowOf(cart).getLastLoadedUrl());
        shadowOf(cart).pushEntryToHistory(cartUrl); // the engine keeps the pages it shows
        String item = server.fileUrl("web/summer-week.html");
        follow(cart, item);
        shadowOf(cart).pushEntryToHistory(shadowOf(cart).getLastLoadedUrl());

        // The first back steps the cart back to the cart URL and leaves the menu open; only the
        // second back, with no history left, closes the menu.
        LadygoHost.back(main);
        assertEquals(cartUrl, cart.getOriginalUrl());
        assertTrue(menu.isMenuShowing());
        LadygoHost.back(main);
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void aPayLinkOpensTheTradePageWhichClosesOnPaySuccessAndThePageReloads() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ActivityController<? extends Activity> web = open(main, server.fileUrl("web/service.html"));
        WebView page = page(web.get());
        // The pay URL is taken over and opened in AlipayActivity, whose content fragment is a
        // TradeDetailFragment loading it.
        assertTrue(follow(page, PAY));
        AlipayActivity trade = (AlipayActivity) LadygoHost.launchNext(web.get());
        assertTrue(trade.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TradeDetailFragment);
        WebView tradePage = page(trade);
        assertEquals(PAY, shadowOf(tradePage).getLastLoadedUrl());

        String bank = "http://maliprod.alipay.com/w/bank_select.do?s_id=8f3a";
        // Other URLs inside the trade flow load in place and keep the screen open; only the
        // pay-success page finishes it.
        follow(tradePage, bank);
        assertEquals(bank, shadowOf(tradePage).getLastLoadedUrl());
        assertFalse(trade.isFinishing());
        follow(tradePage, "http://h5.m.taobao.com/trade/paySuccess.html?alipay_trade_no=2015061921001004");
        assertTrue(trade.isFinishing());

        // Taking the web screen through stop and back to resume after the trade screen closed
        // makes the page reload once.
        web.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void linksOfOtherSchemesGoToTheSystemAndOwnQueryValuesStay() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        Activity web = open(main, server.fileUrl("web/service.html")).get();
        WebView page = page(web);

        // Cleared so the null check below sees only what the tel link started.
        shadowOf(web).clearNextStartedActivities();
        // A tel link is taken over yet starts no activity here, and the page stays open.
        assertTrue(follow(page, "tel:4008001234"));
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(web.isFinishing());

        // A URL that already carries sid and ttid loads unchanged, with nothing appended.
        String own = server.fileUrl("web/summer-week.html?sid=s1&ttid=t1");
        follow(page, own);
        assertEquals(own, shadowOf(page).getLastLoadedUrl());

        // A ladygo home link starts a VIEW intent that resolves to MainActivity and finishes the
        // web screen.
        assertTrue(follow(page, "ladygo://go/lg/home"));
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals(MainActivity.class.getName(),
                web.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(web.isFinishing());
    }

    /** Opens the URL through PageUtil, as the app's links do, and returns the screen it starts. */
    private static ActivityController<? extends Activity> open(Activity from, String url) throws Exception {
        // startByUrl must accept the URL and start the container; the activity is then built from
        // that intent and taken through full setup.
        assertTrue(PageUtil.startByUrl(from, url));
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LadygoWindVaneActivity.class, started).setup();
    }

    private static WebView page(Activity activity) {
        // The first WebView found in the window's view tree.
        return LadygoHost.find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The user follows a link on the page: the engine asks the page's client first. */
    private static boolean follow(WebView page, String url) {
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /** The page's WindVane.call(object, method, params); returns the answer the page gets. */
    private static String call(WebView page, String object, String method, String params) throws Exception {
        Object windVane = shadowOf(page).getJavascriptInterface("WindVane");
        // The bridge's class may not be public, so the method is made accessible before the
        // reflective call.
        Method call = windVane.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(windVane, object, method, params);
        // The answer is posted to the main looper, so it is idled first; a call that answers
        // nothing returns whatever JavaScript was evaluated before.
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
