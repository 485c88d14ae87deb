/*
 * Exercises a brand sale screen, MinisiteActivity, which is opened directly with a minisiteId just
 * as a home row's tap would open it, against the test server's data. The open helper waits until
 * the list shows a tagged item row and the timer container is visible; row and tapValue idle the
 * main looper before reading children, and pick waits for the list footer's spinner to stop before
 * tapping a popup entry. The tests cover the sale's info, its two-item rows, the sort and category
 * filters, the log-in prompt, the SKU picker's stock rules when adding to the cart, and the tab
 * bar's cart badge. serverCartCount reads the server's cart count directly over HTTP so each add
 * can be checked by its delta.
 */
package com.taobao.ladygo.android.ui.minisite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taobao.ju.android.pulltorefresh.PullToRefreshListView;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.minisite.sku.SkuPropsAdapter;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.login4android.Login;

import com.ali.user.mobile.base.BaseFragmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A brand sale (minisite) as a shopper uses it from the app's start: its info, timer, items and
 * filters, adding to the cart with the SKU picker, and the cart badge, against the stand-in server.
 */
public class MinisiteTest extends LadygoTest {
    @Test
    public void aSaleShowsItsInfoTimerAndItemsTwoARowAndItsFiltersReloadTheServersList() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        MinisiteActivity site = open(main, "3001");
        View guide = site.findViewById(R.id.minisite_guide_view);
        // Sale 3001 shows its guide overlay and a click hides it; on sale 3003 below, the overlay
        // is already gone.
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals("Linen Summer Sale", text(site, R.id.tv_center_view));
        assertEquals("Any two linen pieces: 10% off at checkout", text(site, R.id.minisite_promotion));
        // Only the timer's prefix is checked, since the remaining time it shows keeps changing.
        assertTrue(text(site, R.id.minisite_timer).startsWith("仅剩"));

        ListView list = list(site);
        // The count excludes header and footer rows; each row holds two items, left and right, so
        // 3 rows hold up to 6 items.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = row(site, 0);
        assertEquals("159", text(row, R.id.left_new_price));
        assertEquals("¥299", text(row, R.id.left_old_price));
        assertEquals("129", text(row, R.id.right_new_price));
        // The left item's picture pager holds 2 pages.
        assertEquals(2, ((ViewPager) row.findViewById(R.id.left_viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(site, 1).findViewById(R.id.right_sold_status).getVisibility());
        ((ViewPager) row.findViewById(R.id.left_viewPager)).getChildAt(0).performClick();
        Intent detail = shadowOf(site).getNextStartedActivity();
        assertEquals(LadygoWindVaneActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(EnvConfig.getDetailUrl() + "52001", detail.getStringExtra("entry_url"));

        site.findViewById(R.id.sort_condition_view).performClick();
        pick(site, R.id.popup_commonList, 1); // price, low to high
        // The reload finishes asynchronously, so the test waits for the first row's price to
        // change to the sorted value.
        TestGateway.until(() -> text(row(site, 0), R.id.left_new_price).equals("59"));
        assertEquals("59", text(row(site, 0), R.id.left_new_price));
        assertEquals("仅剩3件", text(row(site, 0), R.id.left_daily_tag));
        assertEquals("99", text(row(site, 0), R.id.right_new_price));

        site.findViewById(R.id.nav_condition_view).performClick();
        pick(site, R.id.popup_commonList, 1); // Dresses: its second level opens
        assertEquals(View.VISIBLE, site.findViewById(R.id.popup_subList).getVisibility());
        pick(site, R.id.popup_subList, 1); // Midi
        // Choosing a second-level entry closes the popup and reloads the list, which leaves a
        // single row.
        assertEquals(View.GONE, site.findViewById(R.id.ll_popup_list).getVisibility());
        TestGateway.until(() -> text(row(site, 0), R.id.left_new_price).equals("159"));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("159", text(row(site, 0), R.id.left_new_price));
        assertEquals("189", text(row(site, 0), R.id.right_new_price));

        // A sale that has not started yet shows its start text in the timer and the not-on-sale
        // overlay on its items.
        MinisiteActivity preview = open(main, "3003");
        assertEquals(View.GONE, preview.findViewById(R.id.minisite_guide_view).getVisibility());
        assertEquals("明天10点开抢", text(preview, R.id.minisite_timer));
        assertEquals(View.VISIBLE, row(preview, 0).findViewById(R.id.left_product_info_Not_OnSale).getVisibility());
    }

    @Test
    public void addToCartAsksToLogInThenPicksAnInStockSkuAndTheServersCartGrows() throws Exception {
        // After logging out, the first add-to-cart starts the log-in screen, BaseFragmentActivity,
        // instead of adding.
        Login.logout(RuntimeEnvironment.getApplication());
        MainActivity main = LadygoHost.start(new Intent());
        MinisiteActivity site = open(main, "3001");
        row(site, 0).findViewById(R.id.ll_left_cart).performClick();
        assertEquals(BaseFragmentActivity.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());

        LadygoHost.logIn("lin_xiaomei", "summer-dress-15");
        // The server's count is read before adding, so the later asserts check deltas: +3 from the
        // dress and +1 from the shirt.
        long before = serverCartCount("1001");
        row(site, 1).findViewById(R.id.ll_right_cart).performClick(); // sold out
        assertEquals("来晚了，其它宝贝也精彩哟", ShadowToast.getTextOfLatestToast());

        row(site, 0).findViewById(R.id.ll_left_cart).performClick(); // the dress: size and colour
        // The SKU picker is a PopupWindow, found as the application's most recently shown popup.
        TestGateway.until(() -> popup() != null && popup().isShowing());
        View picker = popup().getContentView();
        SkuPropsAdapter sizes = (SkuPropsAdapter) grid(picker, 0).getAdapter();
        SkuPropsAdapter colours = (SkuPropsAdapter) grid(picker, 1).getAdapter();
        // Value 1 of each property starts enabled; picking size M then disables colour 1.
        assertTrue(sizes.isItemEnabled(1) && colours.isItemEnabled(1));
        tapValue(grid(picker, 0), 1); // M: its sand is sold out
        assertFalse(colours.isItemEnabled(1));
        picker.findViewById(R.id.sku_add_cart).performClick();
        // Adding with a property still unset shows a toast and leaves the picker open.
        assertEquals("请选择Colour", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        tapValue(grid(picker, 0), 0); // S
        tapValue(grid(picker, 1), 1); // sand: low stock, 5, yet the limit of 3 holds
        // Four plus taps would take the quantity past 3, yet it stays at 3, as the next assert
        // shows.
        for (int i = 0; i < 4; i++) {
            picker.findViewById(R.id.build_trade_plus_block).performClick();
        }
        assertEquals("3", text(picker, R.id.build_trade_num));
        picker.findViewById(R.id.sku_add_cart).performClick();
        // A complete choice closes the picker before the server call's toast arrives.
        assertFalse(popup().isShowing());
        TestGateway.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 3, serverCartCount("1001"));

        // The toast record is cleared so that the next wait can only match a new toast.
        ShadowToast.reset();
        row(site, 1).findViewById(R.id.ll_left_cart).performClick(); // the shirt has no SKUs
        TestGateway.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // An item without SKUs is added at quantity 1 with no picker, which makes the total 4.
        assertEquals(before + 4, serverCartCount("1001"));
    }

    @Test
    public void theTabBarBadgeShowsTheServersCartCountAfterAnAdd() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        LadygoHost.logIn("chen_yu", "canvas#tote");
        long count = serverCartCount("1002");
        MinisiteActivity site = open(main, "3002");
        // The badge fills in after the activity opens, so it is polled until it matches the
        // server's count.
        TestGateway.until(() -> text(site, R.id.tab_cart_num).equals(String.valueOf(count)));
        assertEquals(String.valueOf(count), text(site, R.id.tab_cart_num));

        row(site, 0).findViewById(R.id.ll_right_cart).performClick(); // the backpack has no SKUs
        TestGateway.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // A newly opened sale reads the count again, which is now one higher than before the add.
        MinisiteActivity next = open(main, "3001");
        TestGateway.until(() -> text(next, R.id.tab_cart_num).equals(String.valueOf(count + 1)));
        assertEquals(View.VISIBLE, next.findViewById(R.id.tab_cart_num).getVisibility());
        assertEquals(String.valueOf(count + 1), text(next, R.id.tab_cart_num));
    }

    /** Opens the sale as a tap on its home row does, and waits for its info and items. */
    private static MinisiteActivity open(MainActivity main, String minisiteId) throws Exception {
        // setup() takes the activity through create, start and resume before the wait below.
        MinisiteActivity site = Robolectric.buildActivity(MinisiteActivity.class,
                new Intent(main, MinisiteActivity.class).putExtra("minisiteId", minisiteId)).setup().get();
        // The sale counts as ready once the adapter is set, the first row past the headers exists
        // and has a tag, and the timer container is visible.
        TestGateway.until(() -> list(site).getAdapter() != null && list(site).getChildCount() > list(site).getHeaderViewsCount()
                && list(site).getChildAt(list(site).getHeaderViewsCount()).getTag() != null
                && site.findViewById(R.id.timer_promo_container).getVisibility() == View.VISIBLE);
        return site;
    }

    private static ListView list(MinisiteActivity site) {
        return ((PullToRefreshListView) site.findViewById(R.id.listview)).getRefreshableView();
    }

    private static View row(MinisiteActivity site, int row) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView list = list(site);
        // getChildAt counts only the laid-out rows, so the index adds the header count and
        // subtracts the first visible position; for example, with 1 header and the top visible,
        // row 0 is child 1.
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    /** Taps the row of the filter popup's list (or its second level) once no next page is loading. */
    private static void pick(MinisiteActivity site, int listId, int position) throws Exception {
        TestGateway.until(() -> { // the list's footer: its spinner turns into a button after the last page
            ListView list = list(site);
            // The footer is built fresh from the adapter's last position with no view to reuse, so
            // its progress bar shows the current loading state.
            View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            return footer.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE;
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView popup = (ListView) site.findViewById(listId);
        // The popup list's visible child at that position is clicked, with the position also
        // passed as the id.
        popup.performItemClick(popup.getChildAt(position), position, position);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static GridView grid(View picker, int index) {
        // Each child of the SKU block is one property, here index 0 for size and 1 for colour, and
        // each has its own value grid.
        View property = ((android.view.ViewGroup) picker.findViewById(R.id.sku_select_main_block)).getChildAt(index);
        return (GridView) property.findViewById(R.id.sku_property_group);
    }

    private static void tapValue(GridView grid, int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String text(MinisiteActivity site, int id) {
        return ((TextView) site.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The cart count the stand-in server holds for the user. */
    private static long serverCartCount(String userId) throws Exception {
        // The user id is wrapped in JSON and URL-encoded into the data parameter, and the
        // cart-count API is called on the gateway directly.
        String data = URLEncoder.encode("{\"userId\":\"" + userId + "\"}", "UTF-8");
        try (InputStream in = new URL(server.gatewayUrl() + "?api=mtop.tmh.cart.count.get&v=1.0&data=" + data).openStream()) {
            // path() returns a missing node instead of null, so an absent result reads as 0 from
            // asLong.
            return new ObjectMapper().readTree(in).path("data").path("result").asLong();
        }
    }
}
