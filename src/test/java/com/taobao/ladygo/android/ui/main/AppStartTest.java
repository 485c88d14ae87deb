/*
 * Drives the app's launch path end to end through LadygoHost, which starts MainActivity, runs the
 * services it started, and taps or presses back, while TestGateway.until polls for work that
 * finishes off the main thread. The first test checks that the launch intent's extras survive,
 * that the shell's three fragment slots and the tab bar are in place, and then checks push
 * registration, the downloaded patch file and the cached home misc data. The second walks the
 * guide's three pages and checks that a second start launches nothing. The third checks that the
 * tab bar opens each side menu, that back closes a menu, and that two more backs finish the
 * activity.
 */
package com.taobao.ladygo.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.miscdata.MiscDataManager;
import com.taobao.jusdk.model.MiscType;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.settings.MyFragment;
import com.taobao.ladygo.android.ui.slidingmenu.SlidingMenu;
import com.taobao.ladygo.android.ui.webview.CartWindVaneFragment;

import java.io.File;

import org.junit.Test;

/**
 * The app as a user starts it from the launcher, against the stand-in server.
 */
public class AppStartTest extends LadygoTest {
    @Test
    public void theLauncherOpensTheSlidingShellAndTheAppStartsItsServices() throws Exception {
        // Both extras are read back from the activity's own intent, so this checks that
        // LadygoHost.start passes the intent through unchanged.
        MainActivity main = LadygoHost.start(new Intent().putExtra("auth_code", "code-1").putExtra("app_id", "app-1"));
        assertEquals("code-1", main.getIntent().getStringExtra("auth_code"));
        assertEquals("app-1", main.getIntent().getStringExtra("app_id"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_left) instanceof MyFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_right) instanceof CartWindVaneFragment);
        assertTrue(main.getLadygoTabBar().isVisible());

        // The started services only run on this call, so the registration, patch and misc-data
        // checks below must come after it.
        LadygoHost.runStartedServices();
        LadygoApp app = LadygoApp.getApp();
        assertTrue(TaobaoRegister.isRegistered(app));
        File patch = new File(app.getFilesDir(), "hotpatch/1.0/ladygo_hotpatch-1.0-2.patch");
        // The patch file appears asynchronously, so the test polls for it before asserting; the
        // path is relative to the app's files directory.
        TestGateway.until(patch::exists);
        assertTrue(patch.exists());
        MiscType[] home = {MiscType.SYS_HOME}; // this form reads the cache the start's fetch fills, fetching nothing
        // Polling stops as soon as the cached read returns non-null, so the assertion below only
        // confirms the state the poll already saw.
        TestGateway.until(() -> MiscDataManager.getInstance(app).getMiscdataSync(home, false) != null);
        assertNotNull(MiscDataManager.getInstance(app).getMiscdataSync(home, false));
    }

    @Test
    public void theFirstRunShowsTheGuideOnce() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        // On a first run, MainActivity starts the guide next, and launchNext turns that into a
        // live GuideActivity; the cast fails if any other activity is started.
        GuideActivity guide = (GuideActivity) LadygoHost.launchNext(main);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.dot_container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // There is one dot per page, and page 0 starts selected.
        assertTrue(dots.getChildAt(0).isSelected());

        pager.setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        // On the last page the whole dot row is hidden, not just deselected.
        assertEquals(View.GONE, dots.getVisibility());
        View enter = null;
        // The pager holds more than one page as children, so the enter button is taken from
        // whichever page shows it; if no page shows it, enter stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.enter_button);
            if (button.getVisibility() == View.VISIBLE) {
                enter = button;
            }
        }
        enter.performClick();
        assertTrue(guide.isFinishing());

        // The guide was entered above, so a fresh start must launch no further activity.
        MainActivity again = LadygoHost.start(new Intent());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theTabBarOpensEachMenuBackClosesItAndTwiceBackExits() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        // Child 0 of the tab bar opens the left menu and child 1 opens the right menu.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_bar);
        SlidingMenu menu = main.getSlidingMenu();

        LadygoHost.tap(tabs.getChildAt(0));
        assertTrue(menu.isMenuShowing());
        assertTrue(main.findViewById(R.id.menu_left).isShown());
        // While a menu is open, back closes the menu instead of finishing the activity.
        LadygoHost.back(main);
        assertFalse(menu.isMenuShowing());
        assertFalse(main.isFinishing());

        // Waits on the wall clock, which ShadowLooper idling does not advance, before the next
        // tap.
        Thread.sleep(350);
        LadygoHost.tap(tabs.getChildAt(1));
        assertTrue(menu.isMenuShowing());
        assertTrue(main.findViewById(R.id.menu_right).isShown());
        WebView page = LadygoHost.find(main.findViewById(R.id.menu_right), WebView.class);
        // Only a prefix is checked, so the configured cart address must lead the loaded URL and
        // anything may follow it.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(EnvConfig.getShoppingCart()));
        LadygoHost.back(main);
        assertFalse(menu.isMenuShowing());

        // With no menu open, the first back does not finish the activity and the second one does.
        LadygoHost.back(main);
        assertFalse(main.isFinishing());
        LadygoHost.back(main);
        assertTrue(main.isFinishing());
    }
}
