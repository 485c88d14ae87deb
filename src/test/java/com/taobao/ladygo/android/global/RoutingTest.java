/*
 * Checks how push messages and URLs pick screens. A push becomes a notification whose intent opens
 * its screen, and turning message receiving off silences later pushes. The message screen forwards
 * by the message's URL, and PageUtil and UrlBuilder map app and web URLs to activities and extras.
 * Activities are built by hand from the intents the app records, since Robolectric starts none
 * itself. The last test runs on a plain Application, so the rules are checked without the app's
 * start.
 */
package com.taobao.ladygo.android.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.jusdk.model.AgooMsg;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.TaobaoIntentService;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.minisite.MinisiteActivity;
import com.taobao.ladygo.android.ui.settings.CollectActivity;
import com.taobao.ladygo.android.ui.settings.MsgActivity;
import com.taobao.ladygo.android.ui.settings.MyActivity;
import com.taobao.ladygo.android.ui.settings.SettingActivity;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.utils.PageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Push messages and the app's URLs (ladygo://go/lg/... and web pages) opening their screens.
 */
public class RoutingTest extends LadygoTest {
    @Test
    public void aPushMessageIsNotifiedWhileReceivingIsOnAndOpensItsScreen() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"title\":\"Canvas Bags Week\",\"text\":\"Free shipping on every bag\","
                + "\"url\":\"ladygo://go/lg/minisite?minisiteId=3002\"}");
        // The first notification is looked up under id 1.
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals("Canvas Bags Week", shadowOf(notification).getContentTitle());
        // The pending intent is read, not sent, and the activity is built from it by hand.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        Activity minisite = Robolectric.buildActivity(MinisiteActivity.class, opens).setup().get();
        assertEquals("3002", minisite.getIntent().getStringExtra("minisiteId"));

        Activity settings = open(main, "ladygo://go/lg/settings");
        // Tapping the row turns receiving off, since the first push arrived with it on.
        settings.findViewById(R.id.rl_receive_msg).performClick();
        // Clearing first means the count below sees only what the second push posts.
        nm.cancelAll();
        push("{\"title\":\"Knitwear Preview\",\"url\":\"ladygo://go/lg/minisite?minisiteId=3003\"}");
        assertEquals(0, shadowOf(nm).size());

        AgooMsg msg = new AgooMsg();
        msg.url = "ladygo://go/lg/collect";
        assertTrue(open(main, MsgActivity.class, msg) instanceof CollectActivity);
        // A value that is not an app URL still gets a screen: the main one.
        msg.url = "usercollect-remind";
        assertTrue(open(main, MsgActivity.class, msg) instanceof MainActivity);
    }

    @Test
    public void ladygoAndWebUrlsOpenTheirScreens() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        assertTrue(open(main, "ladygo://go/lg/home") instanceof MainActivity);
        assertTrue(open(main, "ladygo://go/lg/my_profile") instanceof MyActivity);
        assertTrue(open(main, "ladygo://go/lg/settings") instanceof SettingActivity);
        assertTrue(open(main, "ladygo://go/lg/collect") instanceof CollectActivity);
        assertEquals("3001", open(main, "ladygo://go/lg/minisite?minisiteId=3001").getIntent().getStringExtra("minisiteId"));
        // A page on the test server; its URL passes unchanged in entry_url, as an outside page's
        // URL does.
        String page = server.fileUrl("web/summer-week.html");
        assertEquals(page, open(main, page).getIntent().getStringExtra("entry_url"));
        assertEquals("https://h5.m.taobao.com/help.html?id=7",
                open(main, "https://h5.m.taobao.com/help.html?id=7").getIntent().getStringExtra("entry_url"));
    }

    @Test
    @Config(application = Application.class) // the rules alone, without the app's start
    public void urlsParseByTheirPrefixAndAWebUrlNamingAMinisiteOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        // An app path with no matching route parses as NONE, the same as null.
        assertEquals(UrlType.NONE, UrlType.parse("ladygo://go/lg/cart"));
        assertEquals(UrlType.NONE, UrlType.parse(null));
        assertEquals(UrlType.URL_WEBVIEW_HTTPS, UrlType.parse("https://h5.m.taobao.com/"));
        // startByUrl returns false when no screen fits, which open() treats as a failure.
        assertFalse(PageUtil.startByUrl(app, "ladygo://go/lg/tabbar"));

        // A web address carrying minisiteId opens the minisite screen with that id, not a web
        // view.
        Intent intent = new UrlBuilder("http://ladygo.m.tmall.com/m/brand.htm?minisiteId=3002&title=Bags")
                .buildIntent(app);
        assertEquals(MinisiteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3002", intent.getStringExtra("minisiteId"));

        // The wideviewport=true query parameter becomes the isUseWideViewPort extra.
        Intent page = new UrlBuilder("https://h5.m.taobao.com/help.html?id=7&wideviewport=true").buildIntent(app);
        assertEquals(LadygoWindVaneActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("isUseWideViewPort", false));
    }

    /** The push channel hands the app's push service a message with its JSON body; the service's worker takes it. */
    private static void push(String body) {
        Intent intent = new Intent(TaobaoBaseIntentService.ACTION_MESSAGE).putExtra("body", body)
                .putExtra("message_source", "agoo");
        // Only create runs here and the service is never started. onHandleIntent is called below
        // through reflection on the test thread, so the message is handled before push returns.
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
    }

    /** Opens the URL through PageUtil, as the app's links do, and returns the screen it starts. */
    private static Activity open(Activity from, String url) throws Exception {
        // A false result means no screen matched; otherwise the screen is built from the recorded
        // start.
        assertTrue(PageUtil.startByUrl(from, url));
        return LadygoHost.launchNext(from);
    }

    /** Opens the message screen the test notification of the developer page opens. */
    private static Activity open(Activity from, Class<MsgActivity> type, AgooMsg msg) throws Exception {
        Activity msgActivity = Robolectric.buildActivity(type, new Intent(from, type).putExtra("msg", msg)).setup().get();
        // The message screen finishes at once after starting the screen its message names.
        assertTrue(msgActivity.isFinishing());
        return LadygoHost.launchNext(msgActivity);
    }
}
