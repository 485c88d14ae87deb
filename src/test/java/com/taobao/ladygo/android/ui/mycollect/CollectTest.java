/*
 * Drives the favourites feature through the running app. In the first test, a logged-in user likes
 * items on a minisite, and the test checks the toast, the alarm set ten minutes before the
 * server's start time and the notification that alarm posts. The second test pages, refreshes,
 * opens and deletes entries in the favourites list. The third calls LgCollectHelper directly to
 * show that items sharing a start time share one alarm. The helpers read the screen rather than
 * the app's model, and serverFavourites asks the gateway itself, so assertions compare what is
 * shown with what the server holds.
 */
package com.taobao.ladygo.android.ui.mycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.collect.LgCollectHelper;
import com.taobao.ladygo.android.collect.LgDataBaseManager;
import com.taobao.ladygo.android.model.collect.get.CollectItem;
import com.taobao.ladygo.android.model.minisite.optionitem.get.MinisiteItem;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.minisite.MinisiteActivity;
import com.taobao.ladygo.android.ui.settings.CollectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites: the like on a minisite's item card with its reminder, and the favourites list.
 */
public class CollectTest extends LadygoTest {
    @Test
    public void aLikeOnAComingSaleRemindsTenMinutesBeforeItStarts() throws Exception {
        // The user logs in before the minisite opens so the like requests carry a session;
        // serverFavourites also needs that session, since FavoritePage asks for one.
        MainActivity main = LadygoHost.start(new Intent());
        LadygoHost.logIn("lin_xiaomei", "summer-dress-15");
        main.startActivity(new Intent(main, MinisiteActivity.class).putExtra(MinisiteActivity.MINISITE_ID, "3003"));
        Activity minisite = LadygoHost.launchNext(main);
        // The minisite's cards arrive asynchronously, and like returns null until the card for
        // 52010 is attached and shown, so the tap waits for it.
        TestGateway.until(() -> like(minisite, 52010) != null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        LadygoHost.tap(like(minisite, 52010));
        // The test waits on the scheduled alarm so the like's work has finished before the toast
        // and the server's copy are read.
        TestGateway.until(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        long start = serverFavourites().get("52010").getLong("starttime");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger is the server start time minus ten minutes, shifted into device time by the
        // synchronizer's difference. For example, a starttime of 1,000,000,000 and a diff of 5,000
        // give 1,000,000,000 − 600,000 − 5,000 = 999,395,000.
        assertEquals(start - 10 * 60 * 1000L - ServerTimeSynchronizer.getTimeDiff(), alarm.getTriggerAtMs());

        // Only this like's toast is checked; the notification below still counts one item, so
        // 52004 is not part of the reminder fired for 52010's start time.
        LadygoHost.tap(like(minisite, 52004));
        TestGateway.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // fireAlarm delivers the alarm's pending intent without waiting for its time, and
        // runStartedServices then runs whatever service that started, which posts the
        // notification.
        alarms.fireAlarm(alarm);
        LadygoHost.runStartedServices();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TestGateway.until(() -> notices.size() == 1);
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals("还有10分钟！你收藏的1件宝贝就要开抢了,快来>>", shadowOf(notice).getContentText());
        // The notification's tap target is read from its pending intent's saved intent: it opens
        // the favourites list, not the minisite.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(CollectActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theListPagesRefreshesOpensAnItemAndDeletesTheSelection() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        LadygoHost.logIn("wang_fang", "knit.cardigan.88");
        // The tab bar's first tab opens the left menu with My page, where the favourites row is.
        LadygoHost.tap(((ViewGroup) main.findViewById(R.id.ll_tab_bar)).getChildAt(0));
        LadygoHost.tap(main.findViewById(R.id.my_collect));
        CollectActivity collect = (CollectActivity) LadygoHost.launchNext(main);
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.jhs_home_listview);
        // The first page holds 20 entries, and the footer text says more can load.
        TestGateway.until(() -> items(list).size() == 20);
        assertEquals(20, items(list).size());
        assertEquals("加载更多", footer(list));

        // Scrolling far past the end loads the next page; this user has 22 favourites, so it adds
        // 2 and the footer then says there are no more.
        list.scrollBy(0, 100000);
        TestGateway.until(() -> items(list).size() == 22);
        // serverFavourites keeps the server's order in a LinkedHashMap, so the list must show
        // entries in exactly the server's order.
        assertEquals(new ArrayList<String>(serverFavourites().keySet()),
                items(list).stream().map(item -> item.auctionNumId).collect(Collectors.toList()));
        assertEquals("没有更多了", footer(list));
        // card only searches attached children, so the list goes back to the top and is laid out
        // before 52063 is looked up.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View socks = card(list, "52063");
        // The current price shows without a currency sign and the original price with one.
        assertEquals("12.90", ((TextView) socks.findViewById(R.id.left_new_price)).getText().toString());
        assertEquals("¥19.90", ((TextView) socks.findViewById(R.id.left_old_price)).getText().toString());

        // A pull to refresh reloads from the first page, so the list drops back to 20 rather than
        // keeping 22.
        pullDown(collect.findViewById(R.id.jhs_collect_pulltorefresh_lv));
        TestGateway.until(() -> items(list).size() == 20);
        assertEquals(20, items(list).size());

        // Outside edit mode, tapping a card opens the item's detail URL and does not select it.
        LadygoHost.tap(card(list, "52060"));
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(EnvConfig.getDetailUrl() + "52060", detail.getStringExtra("entry_url"));
        assertFalse(((CollectItem) card(list, "52060").getTag(R.id.adapter_item_id)).isSelected);

        // The right bar button enters edit mode on the first tap; the second tap, with nothing
        // selected, is the delete action and is refused with a toast.
        View edit = collect.findViewById(R.id.rl_right);
        LadygoHost.tap(edit);
        LadygoHost.tap(edit);
        assertEquals("请先选择要取消收藏的宝贝", ShadowToast.getTextOfLatestToast());
        // Select all toggles: the first tap marks every loaded item and the second clears them, so
        // only the two cards tapped next end up selected.
        LadygoHost.tap(collect.findViewById(R.id.select_all));
        for (CollectItem item : items(list)) {
            assertTrue(item.isSelected);
        }
        LadygoHost.tap(collect.findViewById(R.id.select_all));
        LadygoHost.tap(card(list, "52060"));
        LadygoHost.tap(card(list, "52062"));
        // In edit mode the bar button deletes the selection: the list drops from 20 to 18, and the
        // server no longer holds either item, leaving 20 of the original 22.
        LadygoHost.tap(edit);
        TestGateway.until(() -> items(list).size() == 18);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        Map<String, JSONObject> held = serverFavourites();
        assertFalse(held.containsKey("52060") || held.containsKey("52062"));
        assertEquals(20, held.size());

        // deleting all that shows leaves edit mode for the plain bar
        LadygoHost.tap(collect.findViewById(R.id.select_all));
        LadygoHost.tap(edit);
        TestGateway.until(() -> items(list).isEmpty());
        assertEquals("编辑", ((TextView) collect.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(View.GONE, collect.findViewById(R.id.select_all).getVisibility());
    }

    @Test
    public void oneAlarmServesAStartTimeUntilItsLastReminderGoes() throws Exception {
        LadygoHost.start(new Intent());
        // AsyncTasks run inline on the calling thread, so each helper's database and alarm work
        // finishes before the next line and the assertions don't race it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        LgDataBaseManager store = LgDataBaseManager.getInstance(app);
        // Start times are given in server time, and tomorrow is a full day ahead so it is still
        // upcoming.
        long now = ServerTimeSynchronizer.getLocalServTime();
        long tomorrow = now + 24 * 3600 * 1000L;
        new LgCollectHelper(app, 52004, tomorrow).handleAddCollection();
        new LgCollectHelper(app, 52010, tomorrow).handleAddCollection();
        // An item whose start has already passed adds no start time: after three adds the online
        // start times hold only tomorrow, with one alarm for the two items that share it.
        new LgCollectHelper(app, 52001, now - 1000).handleAddCollection();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(tomorrow), store.getOnlineStartTime("ladygo_collect"));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Deleting one of the two items sharing tomorrow keeps the alarm because 52010 still needs
        // it; deleting the last one cancels it and drops the start time.
        new LgCollectHelper(app, 52004, tomorrow).handleDeleteCollection();
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        new LgCollectHelper(app, 52010, tomorrow).handleDeleteCollection();
        ShadowLooper.idleMainLooper();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(store.getOnlineStartTime("ladygo_collect").isEmpty());
    }

    /**
     * Keeps only rows whose object is a CollectItem, so the footer and any other rows are skipped;
     * it reads the adapter, so it counts loaded items whether or not they are on screen.
     */
    private static List<CollectItem> items(RecyclerView list) {
        List<CollectItem> items = new ArrayList<CollectItem>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object object = ((CollectListAdaper) adapter).getItem(i).object;
            if (object instanceof CollectItem) {
                items.add((CollectItem) object);
            }
        }
        return items;
    }

    /** The card on screen showing the item. */
    private static View card(RecyclerView list, String itemId) {
        // Only attached children are searched, so callers scroll the item into view first; a
        // missing card fails the test instead of returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Object item = child.getTag(R.id.adapter_item_id);
            if (item instanceof CollectItem && ((CollectItem) item).auctionNumId.equals(itemId)) {
                return child;
            }
        }
        throw new AssertionError("no card for " + itemId);
    }

    private static String footer(RecyclerView list) {
        // Scrolls to the last adapter position and lays out, then returns the text of the first
        // child with a category_name view, which is the footer row; it returns null if no such
        // child is attached.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.category_name);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** A finger pulling the view down from its top. */
    private static void pullDown(View view) {
        // Every event shares one down time and has an event time that grows with y, so the moves
        // form one drag from y 60 to 1160 in steps of 100, ending with a lift at 1200.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1200; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        // The looper is advanced 300 ms so posts the refresh schedules after the finger lifts get
        // to run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The like button on the minisite's card of the item, once the card shows. */
    private static View like(Activity minisite, long itemId) {
        // A like button has one of four ids, for the left or right card and for on-sale or
        // not-yet-on-sale items; all are gathered from the window, and the first shown one tagged
        // with the item wins.
        List<View> views = new ArrayList<View>();
        for (int id : new int[]{R.id.ll_left_like, R.id.ll_right_like, R.id.left_like_Not_OnSale, R.id.right_like_Not_OnSale}) {
            collect(minisite.getWindow().getDecorView(), id, views);
        }
        for (View view : views) {
            Object item = view.getTag(R.id.adapter_item_id);
            if (view.isShown() && item instanceof MinisiteItem && ((MinisiteItem) item).itemId == itemId) {
                return view;
            }
        }
        return null;
    }

    /**
     * Depth-first walk that adds every view with the id, the root included; a view that is not a
     * ViewGroup fails the loop condition at once and ends that branch.
     */
    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    /** What the server holds: the logged-in user's favourites by item id, newest first. */
    private static Map<String, JSONObject> serverFavourites() throws Exception {
        // A synchronous gateway call with the current session; a pageSize of 100 covers all 22
        // entries in one page, and a missing resourceList throws, failing the test.
        JSONArray page = Mtop.instance(null).build(new FavoritePage(), null).reqMethod(MethodEnum.POST).syncRequest()
                .getDataJsonObject().getJSONArray("resourceList");
        Map<String, JSONObject> favourites = new LinkedHashMap<String, JSONObject>();
        for (int i = 0; i < page.length(); i++) {
            // Keyed by auctionNumId; a repeated id would replace the earlier object but keep its
            // position.
            favourites.put(page.getJSONObject(i).getString("auctionNumId"), page.getJSONObject(i));
        }
        return favourites;
    }

    /**
     * The request object for the gateway: the upper-case fields name the API and version and ask
     * for encoding and a session, and the others carry the paging values.
     */
    static class FavoritePage implements IMTOPDataObject {
        public String API_NAME = "mtop.tmh.favorite.get";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public int currentPage = 1;
        public int pageSize = 100;
    }
}
