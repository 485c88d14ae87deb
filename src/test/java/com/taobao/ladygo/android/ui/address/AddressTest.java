/*
 * Drives the address screens as a user does and checks both what they show and what the server
 * holds. Each test starts the app, logs a test user in, opens the list from the My tab and waits
 * for rows. Edits go through ModifyAddressActivity, whose Save result is read from its toast, and
 * held queries the server directly. The server lives for the whole class, so tests that change an
 * account check only the rows they touch. The list is paused while the form is up, so back() can
 * resume it and wait for the reload.
 */
package com.taobao.ladygo.android.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.model.deliver.AddressMO;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.config.IntentExtraNames;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.widget.wheelview.WheelView;
import com.taobao.login4android.Login;

import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The address book from My page: the list with its default mark, adding, editing and deleting.
 * chen_yu's and wang_fang's addresses are only read; lin_xiaomei's are changed, each test checking
 * only the addresses it touches.
 */
public class AddressTest extends LadygoTest {
    @Test
    public void theListMarksTheDefaultAndReturnsTheSelectedAddress() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ActivityController<AddressListActivity> list = openList(main, "chen_yu", "canvas#tote");
        View office = row(list.get(), "文三路90号东部软件园3号楼");
        assertEquals("浙江省杭州市西湖区", text(office, R.id.address_short));
        // A row that is not the default shows the edit icon; the default row shows the checkmark.
        assertEquals(R.drawable.icon_edit, indicator(office));
        assertEquals(R.drawable.icon_checkmark, indicator(row(list.get(), "漕溪北路398号汇智大厦15楼")));

        // In selecting mode, without direct change, a tap hands the address back instead of
        // opening the form.
        Intent selecting = new Intent(main, AddressListActivity.class)
                .putExtra(IntentExtraNames.SELECTING_ADDRESS, true).putExtra(IntentExtraNames.DIRECT_CHANGE_ADDRESS, false);
        AddressListActivity chooser = open(selecting).get();
        // The chooser's wait is for both of this account's rows; rows is -1 until the adapter is
        // set.
        TestGateway.until(() -> rows(chooser) == 2);
        LadygoHost.tap(row(chooser, "文三路90号东部软件园3号楼"));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result carries the tapped row's deliver id.
        assertEquals("60022", shadowOf(chooser).getResultIntent().getStringExtra(IntentExtraNames.DELIVER_ID));
    }

    @Test
    public void withoutASessionTheListAsksToLogInAndAnEmptyBookShowsOnlyTheAddButton() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        // Logged out after start, so the list opens with no session.
        Login.logout(RuntimeEnvironment.getApplication());
        ActivityController<AddressListActivity> list = open(new Intent(main, AddressListActivity.class));
        // The application's record holds activity starts from any context, so the login screen the
        // list started is found here.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), login.getComponent().getClassName());

        // Pausing and resuming around the login is what returning from the login screen does, and
        // resume makes the list load again.
        list.pause();
        LadygoHost.logIn("wang_fang", "knit.cardigan.88");
        list.resume();
        TestGateway.until(() -> "您还没有收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您还没有收货地址", ShadowToast.getTextOfLatestToast());
        // 0, not -1: an empty book still sets an adapter.
        assertEquals(0, rows(list.get()));
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.add_address).getVisibility());
    }

    @Test
    public void anAddedAddressIsHeldByTheServerAndListedAsTheDefault() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ActivityController<AddressListActivity> list = openList(main, "lin_xiaomei", "summer-dress-15");
        LadygoHost.tap(list.get().findViewById(R.id.add_address));
        ModifyAddressActivity form = (ModifyAddressActivity) LadygoHost.launchNext(list.get());
        list.pause();
        type(form, R.id.et_address_name, "苏晓晴");
        type(form, R.id.et_address_mobile, "13600004004");
        type(form, R.id.et_address_detail, "文二西路580号西溪新座6幢502");
        // The area row is the text's parent; it takes the tap and opens the wheel block.
        LadygoHost.tap((View) form.findViewById(R.id.tv_address_area).getParent());
        TestGateway.until(() -> form.findViewById(R.id.area_selector_block).getVisibility() == View.VISIBLE);
        assertEquals("北京 北京市 东城区", text(form.getWindow().getDecorView(), R.id.tv_address_area)); // the first province's wheels
        // The post code field is filled from the district the wheels show.
        assertEquals("100010", text(form.getWindow().getDecorView(), R.id.et_address_post));
        // Two rows down on the province wheel, then one on the district wheel; the city wheel
        // stays on its first row.
        spin(form, R.id.address_province_selector, 2);
        spin(form, R.id.address_district_selector, 1);
        assertEquals("浙江省 杭州市 西湖区", text(form.getWindow().getDecorView(), R.id.tv_address_area));
        assertEquals("310013", text(form.getWindow().getDecorView(), R.id.et_address_post));
        // Marks the new address as the default before saving.
        LadygoHost.tap(form.findViewById(R.id.ll_address_default));
        save(form, "增加地址成功");

        JSONObject added = held("文二西路580号西溪新座6幢502");
        assertEquals("苏晓晴", added.getString("fullName"));
        // The division code saved is the district chosen on the wheels.
        assertEquals("330106", added.getString("divisionCode"));
        back(list);
        assertEquals(R.drawable.icon_checkmark, indicator(row(list.get(), "文二西路580号西溪新座6幢502")));
        // Exactly one checkmark: the new default takes the mark from the old one.
        assertEquals(1, marks(list.get()));
    }

    @Test
    public void theFormRefusesAShortNameOrDetailAndAnEmptyMobileOrPostCode() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ActivityController<AddressListActivity> list = openList(main, "lin_xiaomei", "summer-dress-15");
        LadygoHost.tap(list.get().findViewById(R.id.add_address));
        ModifyAddressActivity form = (ModifyAddressActivity) LadygoHost.launchNext(list.get());
        TestGateway.until(() -> text(form.getWindow().getDecorView(), R.id.et_address_post).length() > 0); // the wheels fill in the first district's post code
        // Cleared only after the wheels have filled it, so a late fill cannot undo the clearing.
        type(form, R.id.et_address_post, "");
        // Each Save reports the first rule broken, in the order name, mobile, post code, detail; a
        // one-character name breaks the first.
        type(form, R.id.et_address_name, "苏");
        save(form, "请输入收货人姓名,不得少于2个汉字");
        type(form, R.id.et_address_name, "苏晓晴");
        save(form, "请输入收货人手机号");
        type(form, R.id.et_address_mobile, "13600004004");
        save(form, "请输入邮编");
        type(form, R.id.et_address_post, "310013");
        // Four characters, one short of the five the detail needs.
        type(form, R.id.et_address_detail, "文二西路");
        save(form, "请输入详细地址,不得少于5个汉字");
        // Every refusal leaves the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void anEditedAddressKeepsItsIdAndTakesTheDefaultMark() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ActivityController<AddressListActivity> list = openList(main, "lin_xiaomei", "summer-dress-15");
        // Counted first, so the test can show the edit adds no row.
        int count = rows(list.get());
        LadygoHost.tap(row(list.get(), "网商路699号4号楼前台代收"));
        ModifyAddressActivity form = (ModifyAddressActivity) LadygoHost.launchNext(list.get());
        list.pause();
        View screen = form.getWindow().getDecorView();
        // The form opens filled with the tapped address.
        assertEquals("林小梅", text(screen, R.id.et_address_name));
        assertEquals("浙江省 杭州市 滨江区", text(screen, R.id.tv_address_area));
        assertEquals("310051", text(screen, R.id.et_address_post));
        assertEquals("13800001001", text(screen, R.id.et_address_mobile));
        type(form, R.id.et_address_detail, "网商路699号5号楼前台代收");
        LadygoHost.tap(form.findViewById(R.id.ll_address_default));
        save(form, "修改地址成功");

        JSONObject edited = held("网商路699号5号楼前台代收");
        // Edited in place: the server keeps the row's deliver id.
        assertEquals("60012", edited.getString("deliverId"));
        // Status 1 is what the server holds for the address just made the default.
        assertEquals(1, edited.getInt("status"));
        back(list);
        assertEquals(count, rows(list.get()));
        assertEquals(R.drawable.icon_checkmark, indicator(row(list.get(), "网商路699号5号楼前台代收")));
        assertEquals(1, marks(list.get()));
    }

    @Test
    public void aDeletedAddressLeavesTheServerAndTheList() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        ActivityController<AddressListActivity> list = openList(main, "lin_xiaomei", "summer-dress-15");
        int count = rows(list.get());
        LadygoHost.tap(row(list.get(), "天河北路233号中信广场1808"));
        ModifyAddressActivity form = (ModifyAddressActivity) LadygoHost.launchNext(list.get());
        list.pause();
        LadygoHost.tap(form.findViewById(R.id.bt_del_address));
        // Deleting asks first; the dialog's positive button confirms.
        LadygoHost.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The form finishes once the server has deleted the address.
        TestGateway.until(form::isFinishing);
        assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());

        assertNull(held("天河北路233号中信广场1808"));
        back(list);
        // One row fewer, and no row left with that detail.
        assertEquals(count - 1, rows(list.get()));
        assertNull(row(list.get(), "天河北路233号中信广场1808"));
    }

    /** Logs the user in, opens My page's address row and waits for the list. */
    private ActivityController<AddressListActivity> openList(MainActivity main, String nick, String password)
            throws Exception {
        LadygoHost.logIn(nick, password);
        // The tab bar's first child is the tab that holds the address entry.
        LadygoHost.tap(((ViewGroup) main.findViewById(R.id.ll_tab_bar)).getChildAt(0));
        LadygoHost.tap(main.findViewById(R.id.my_address));
        // The address list that main started is built and set up here.
        ActivityController<AddressListActivity> list = open(shadowOf(main).getNextStartedActivity());
        // rows is -1 until the first load sets an adapter.
        TestGateway.until(() -> rows(list.get()) > 0);
        return list;
    }

    private ActivityController<AddressListActivity> open(Intent intent) {
        // setup takes the list through create, start and resume.
        return Robolectric.buildActivity(AddressListActivity.class, intent).setup();
    }

    /** Back on the list from the form: it resumes and loads the addresses again. */
    private static void back(ActivityController<AddressListActivity> list) throws Exception {
        ListView view = (ListView) list.get().findViewById(R.id.address_list);
        // The adapter shown now is kept because the wait relies on each load setting a new one; a
        // different instance means the reload has come back.
        ListAdapter shown = view.getAdapter();
        list.resume();
        TestGateway.until(() -> view.getAdapter() != shown);
    }

    private static int rows(AddressListActivity list) {
        ListView view = (ListView) list.findViewById(R.id.address_list);
        // -1 tells an unloaded list apart from an empty one.
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    /** The row showing the address detail, scrolled onto the screen; null when there is none. */
    private static View row(AddressListActivity list, String detail) {
        ListView view = (ListView) list.findViewById(R.id.address_list);
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            if (detail.equals(((AddressMO) view.getAdapter().getItem(i)).addressDetail)) {
                // Scrolling the row into view and idling 100 ms lets the list lay it out. Children
                // are only the visible rows, so the index is counted from the first visible one:
                // item 7 with item 5 on top is child 2.
                view.setSelection(i);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return view.getChildAt(i - view.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** The rows showing the default mark. */
    private static int marks(AddressListActivity list) {
        ListView view = (ListView) list.findViewById(R.id.address_list);
        int marks = 0;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a row for every item, so rows off the screen
            // count too.
            if (indicator(view.getAdapter().getView(i, null, view)) == R.drawable.icon_checkmark) {
                marks++;
            }
        }
        return marks;
    }

    /** The picture the row's indicator shows, 0 when it is hidden. */
    private static int indicator(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.address_indicator);
        // The resource id the drawable was created from; INVISIBLE and GONE both give 0.
        return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Taps Save and waits for the toast. */
    private static void save(Activity form, String toast) throws Exception {
        // The Save button. The assert after until makes a wait that ends without the toast fail
        // with the toast named.
        LadygoHost.tap(form.findViewById(R.id.rl_right));
        TestGateway.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A finger dragging the wheel up by the given rows, slowly, and letting it settle. */
    private static void spin(Activity form, int id, int rows) {
        WheelView wheel = (WheelView) form.findViewById(id);
        // Idled first so the wheel has its laid-out height.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A fifth of the height counts as one row, and the drag starts mid-wheel: at 250 px a row
        // is 50 and y starts at 125.
        int row = wheel.getHeight() / 5;
        int y = wheel.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // An opening 40 px move comes before the row steps, so each step below moves exactly one
        // row from there.
        y -= 40;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        // One move per row, 100 ms apart: with rows 2 and a 50 px row, y goes from 85 to 35, then
        // to -15.
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 + 100 * i, MotionEvent.ACTION_MOVE, 10, y - row * i, 0));
        }
        // The finger then holds still on the last row until end, 900 ms after the last step, and
        // lifts 500 ms later. The release carries no speed, so the wheel settles instead of
        // flinging.
        long end = now + 1000 + 100 * rows;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, end, MotionEvent.ACTION_MOVE, 10, y - row * rows, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, end + 500, MotionEvent.ACTION_UP, 10, y - row * rows, 0));
        // A second of idling lets the settle run and the linked wheels and fields update.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The logged-in user's address on the server with the detail, or null. */
    private static JSONObject held(String detail) throws Exception {
        // A synchronous call on the shared request instance with the current session, built afresh
        // each time so every check sees the server's latest list.
        JSONArray list = Mtop.instance(null).build(new AddressList(), null).reqMethod(MethodEnum.POST).syncRequest()
                .getDataJsonObject().optJSONArray("addressList");
        // A reply without addressList gives null, and the loop then returns null, as it does for
        // no match.
        for (int i = 0; list != null && i < list.length(); i++) {
            if (detail.equals(list.getJSONObject(i).getString("addressDetail"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Request description for the address list: its public fields name the API and its version and
     * ask for encoding and the session, so the list belongs to whoever is logged in.
     */
    static class AddressList implements IMTOPDataObject {
        public String API_NAME = "mtop.ju.deliver.getAddressList";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }
}
