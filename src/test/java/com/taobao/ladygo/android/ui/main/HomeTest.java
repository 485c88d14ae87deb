/*
 * Checks the home screen against the test server's responses: the tab indicator built from the
 * server's entries, each tab's paged sale list, the list header's marketing modules and banner,
 * the no-network retry, and the back-to-top button. Each test starts MainActivity through
 * LadygoHost and waits with TestGateway.until, usually through firstTabList, for the tab row or
 * the first page of sales. The helpers sales and width read a list's wrapped-adapter count and an
 * image's bitmap width, which lets the polls tell when a page or a picture has arrived.
 */
package com.taobao.ladygo.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.image.JuImageView;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.minisite.MinisiteActivity;
import com.taobao.ladygo.android.ui.pageindicator.HomeTabPageIndicator;
import com.taobao.ladygo.android.ui.webview.HomeWindVaneFragment;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.Mtop;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen as a shopper sees it from the launcher, against the stand-in server.
 */
public class HomeTest extends LadygoTest {
    @Test
    public void theHomeScreenShowsOneTabPerServerEntryAndTheActEntryAsAWebPage() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        HomeTabPageIndicator tabs = (HomeTabPageIndicator) main.findViewById(R.id.scrollIndicator);
        // The tabs arrive from a network call, so the row is polled until it has children before
        // its count is asserted.
        TestGateway.until(() -> tabs.getTabLayout().getChildCount() > 0);
        ViewGroup row = tabs.getTabLayout();
        assertEquals(5, row.getChildCount());
        // Tab 2 is a TabWithIcon, and its public mTextView holds the entry's title.
        assertEquals("Bags", ((HomeTabPageIndicator.TabWithIcon) row.getChildAt(2)).mTextView.getText().toString());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(home.getCurrentFragment() instanceof HomeTabFragment);

        // Tapping tab 4 moves the content pager to page 4, which holds a HomeWindVaneFragment
        // instead of a HomeTabFragment list.
        LadygoHost.tap(row.getChildAt(4));
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vpContent)).getCurrentItem());
        HomeWindVaneFragment web = (HomeWindVaneFragment) home.getCurrentFragment();
        WebView page = LadygoHost.find(web.getView(), WebView.class);
        // Only a prefix is checked, so the file URL of web/summer-week.html must lead the loaded
        // URL and anything may follow it.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.fileUrl("web/summer-week.html")));
    }

    @Test
    public void aTabListsItsSalesLoadsMoreAtTheEndAndARowOpensItsSale() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ListView list = firstTabList(main);
        // The first page from the server holds 20 sales.
        assertEquals(20, sales(list));
        list.setSelection(1);
        // setSelection only requests the scroll, and idling the looper for 300 ms lets the list
        // lay out; position 1, past the header at 0, then becomes child 0.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View first = list.getChildAt(0);
        assertEquals("Linen Summer Sale", ((TextView) first.findViewById(R.id.lg_home_item_slogan)).getText().toString());

        // Selecting the last position makes the list load the next page: 20 plus 11 gives the 31
        // asserted below.
        list.setSelection(list.getCount() - 1);
        TestGateway.until(() -> sales(list) > 20);
        assertEquals(31, sales(list));
        list.setSelection(list.getCount() - 1); // page 3 is past the end: a null list
        // When no further page comes, the footer's button becomes visible and the count stays at
        // 31.
        TestGateway.until(() -> list.getChildAt(list.getChildCount() - 1).findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        assertEquals(31, sales(list));

        list.setSelection(1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Tapping a sale's picture starts MinisiteActivity with that sale's minisiteId.
        LadygoHost.tap(list.getChildAt(0).findViewById(R.id.lg_home_item_pic_url));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MinisiteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("minisiteId"));
        list.setSelection(6); // the banner row after 3001-3005
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        LadygoHost.tap(list.getChildAt(0).findViewById(R.id.lg_home_item_pic_url));
        // A banner row opens its page through entry_url instead of a minisite id.
        assertEquals(server.fileUrl("web/summer-week.html"), shadowOf(main).getNextStartedActivity().getStringExtra("entry_url"));
    }

    @Test
    public void theHeaderShowsTheMarketingModulesAndTheirTapsOpenTheirPages() throws Exception {
        // The session is set before MainActivity starts, so the whole start runs logged in.
        LadygoHost.logIn("lin_xiaomei", "summer-dress-15");
        MainActivity main = LadygoHost.start(new Intent());
        firstTabList(main);
        TestGateway.until(() -> main.findViewById(R.id.guess_description_price) != null
                && ((TextView) main.findViewById(R.id.guess_description_price)).getText().length() > 0); // the header's own call
        assertEquals("99元带我走", ((TextView) main.findViewById(R.id.guess_description_price)).getText().toString());
        assertEquals("Daily deals", ((TextView) main.findViewById(R.id.price_description_main_text)).getText().toString());

        ViewPager banners = (ViewPager) main.findViewById(R.id.lg_vp_home_banner_pic);
        // The banner pager starts at item 500, and one INTERVAL of looper time moves it on by
        // exactly one.
        assertEquals(500, banners.getCurrentItem());
        ShadowLooper.idleMainLooper(HomeTabFragment.INTERVAL, TimeUnit.MILLISECONDS);
        assertEquals(501, banners.getCurrentItem());

        ViewGroup sessions = (ViewGroup) main.findViewById(R.id.lg_home_item_session_indicator);
        // Tapping session indicator 3 replaces the cards below with that session's sales.
        LadygoHost.tap(sessions.getChildAt(3));
        ViewGroup cards = (ViewGroup) main.findViewById(R.id.lg_home_item_session_content);
        JuImageView picture = LadygoHost.find(cards.getChildAt(0), JuImageView.class);
        for (int i = 0; i < 500 && width(picture) != 45; i++) { // the picture's delivery waits on the clock
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(45, width(picture)); // 52019's picture from the file host
        LadygoHost.tap(cards.getChildAt(0));
        // The card opens the detail URL with the item id appended directly.
        assertEquals(EnvConfig.getDetailUrl() + "52019", shadowOf(main).getNextStartedActivity().getStringExtra("entry_url"));

        LadygoHost.tap(main.findViewById(R.id.lg_home_item_guess_price_right));
        // The guess-price tap starts a LadygoWindVaneActivity, and launchNext brings it up so its
        // WebView can be searched.
        LadygoWindVaneActivity web = (LadygoWindVaneActivity) LadygoHost.launchNext(main);
        WebView page = LadygoHost.find(web.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.fileUrl("web/daily-deals.html")));
    }

    @Test
    public void withoutAnAnswerTheHomeScreenOffersARetryThatLoadsTheTabs() throws Exception {
        // The gateway property is saved here and always restored in the finally block, so later
        // tests reach the server again even if the wait throws.
        String gateway = System.getProperty(Mtop.GATEWAY_PROPERTY);
        int closed;
        // Binding port 0 and then closing the socket gives a local port with nothing listening on
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(Mtop.GATEWAY_PROPERTY, "http://127.0.0.1:" + closed + "/rest/api3.do"); // no server answers
        MainActivity main;
        ViewGroup tip;
        try {
            main = LadygoHost.start(new Intent());
            tip = (ViewGroup) main.findViewById(R.id.fl_no_network);
            TestGateway.until(() -> tip.findViewById(R.id.tip_button) != null && tip.findViewById(R.id.tip_button).isShown());
        } finally {
            System.setProperty(Mtop.GATEWAY_PROPERTY, gateway);
        }
        HomeTabPageIndicator tabs = (HomeTabPageIndicator) main.findViewById(R.id.scrollIndicator);
        // With no tab data, the indicator stays hidden.
        assertEquals(View.GONE, tabs.getVisibility());

        // The property has been restored by now, so the retry's fetch reaches the server, builds 5
        // tabs and empties the tip container.
        LadygoHost.tap(tip.findViewById(R.id.tip_button));
        TestGateway.until(() -> tabs.getTabLayout().getChildCount() > 0);
        assertEquals(5, tabs.getTabLayout().getChildCount());
        assertTrue(tabs.isShown());
        assertEquals(0, tip.getChildCount());
    }

    @Test
    public void backToTopComesBackWithATabScrolledDown() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ListView list = firstTabList(main);
        ViewGroup tabs = ((HomeTabPageIndicator) main.findViewById(R.id.scrollIndicator)).getTabLayout();
        // Scrolling to row 10, moving to tab 1 and back to tab 0 must show the back-to-top button
        // again: it is gone on tab 1 and visible on return.
        list.setSelection(10);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        LadygoHost.tap(tabs.getChildAt(1));
        assertEquals(View.GONE, main.getBackTop().getVisibility());
        LadygoHost.tap(tabs.getChildAt(0));
        assertEquals(View.VISIBLE, main.getBackTop().getVisibility());
    }

    /** The first tab's list once its first page is in. */
    private static ListView firstTabList(MainActivity main) throws Exception {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // Waits until the current fragment exists and its list holds at least one sale; sales
        // returns 0 while no adapter is set.
        TestGateway.until(() -> home.getCurrentFragment() != null && sales(LadygoHost.find(home.getCurrentFragment().getView(), ListView.class)) > 0);
        return LadygoHost.find(home.getCurrentFragment().getView(), ListView.class);
    }

    /** The width of the bitmap the view shows, 0 when it shows none. */
    private static int width(ImageView view) {
        // Any drawable that is not a BitmapDrawable, including null, gives 0, so the poll keeps
        // waiting until the real bitmap arrives.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The brand sale rows the list holds. */
    private static int sales(ListView list) {
        // The cast assumes a HeaderViewListAdapter, and the wrapped adapter's count leaves out the
        // header and footer rows.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
