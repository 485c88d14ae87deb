/*
 * Walks the register screens from start to finish inside the app's host: from the main screen's
 * login button to the login screen, then its register button, the region picker, the SMS code
 * screen and the password screen. Each step taps a view through LadygoHost and launches the
 * activity that tap started; next first waits in TestGateway.until for background work to start
 * one. The SMS code is taken from the last line logged under AliUserSms, and the final screens end
 * in toasts rather than new activities.
 */
package com.ali.user.mobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.password.PayPasswordImplementActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.security.ui.R;
import com.taobao.jusdk.TestGateway;
import com.taobao.ladygo.android.LadygoHost;
import com.taobao.ladygo.android.LadygoTest;
import com.taobao.ladygo.android.ui.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account SDK's register screens, from the login screen's register button on.
 */
public class RegisterScreensTest extends LadygoTest {
    /** The activity the given one started, once its background work has started one. */
    private static Activity next(Activity from) throws Exception {
        // peekNextStartedActivity only looks at the queue, leaving the intent for launchNext to
        // take.
        TestGateway.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return LadygoHost.launchNext(from);
    }

    @Test
    public void theRegisterButtonLeadsThroughTheRegisterScreens() throws Exception {
        MainActivity main = LadygoHost.start(new Intent());
        // getNextStartedActivity removes each started intent as it returns it, so the loop drains
        // everything main started on its first run before the test goes on.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the first run's guide
        }
        View my = main.getSupportFragmentManager().findFragmentById(com.taobao.ladygo.android.R.id.menu_left).getView();
        LadygoHost.tap(my.findViewById(com.taobao.ladygo.android.R.id.bt_login));
        Activity login = LadygoHost.launchNext(main);
        LadygoHost.tap(login.findViewById(com.taobao.ladygo.android.R.id.bt_reg));

        Activity register = LadygoHost.launchNext(login);
        assertTrue(register instanceof AliUserRegisterActivity_);
        TextView region = (TextView) register.findViewById(R.id.choiceRegionTableView);
        // The region text is filled in after the screen starts, so the check waits until it holds
        // any text at all.
        TestGateway.until(() -> region.length() > 0);
        assertEquals("国家/地区    美国 +1", region.getText().toString());

        LadygoHost.tap(region);
        Activity regions = LadygoHost.launchNext(register);
        ListView list = (ListView) regions.findViewById(R.id.register_list);
        assertEquals(12, list.getCount());
        // Picks position 8 of the 12 regions; the picker finishes itself and carries the choice in
        // its result.
        list.performItemClick(null, 8, 8);
        assertTrue(regions.isFinishing());
        // The picker's result does not reach the register activity here on its own, so it is
        // handed over by hand with the picker's intent, result code and result data.
        shadowOf(register).receiveResult(regions.getIntent(), shadowOf(regions).getResultCode(),
                shadowOf(regions).getResultIntent());
        assertEquals("国家/地区    中国大陆 +86", region.getText().toString());

        // Background calls that answer with a toast show they came back on the main thread: a toast
        // can't be made on another.
        EditText mobile = (EditText) register.findViewById(R.id.phoneInputBox);
        // Ten digits, so confirm must answer with a format toast and no new screen; the
        // eleven-digit number set afterwards passes.
        mobile.setText("1380013800");
        LadygoHost.tap(register.findViewById(R.id.register_CheckboxWithLinkText));
        Button confirm = (Button) register.findViewById(R.id.bindConfirm);
        // Ticking the agreement box is what this check expects to have enabled confirm.
        assertTrue(confirm.isEnabled());
        LadygoHost.tap(confirm);
        TestGateway.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        mobile.setText("13800138000");
        LadygoHost.tap(confirm);

        Activity sms = next(register);
        assertEquals("校验码短信已发送至 +86 13800138000", ((TextView) sms.findViewById(R.id.smsForMobile)).getText().toString());
        View codeRow = sms.findViewById(R.id.checkCodeSend);
        // The send button is disabled while its resend countdown runs, and the text is checked
        // once that has started.
        TestGateway.until(() -> !LadygoHost.find(codeRow, Button.class).isEnabled());
        assertEquals("60秒后重发", LadygoHost.find(codeRow, Button.class).getText().toString());
        List<ShadowLog.LogItem> texts = ShadowLog.getLogsForTag("AliUserSms");
        // The code is the last word of the last line logged under AliUserSms; a line ending in "
        // 123456", for example, gives 123456.
        String sent = texts.get(texts.size() - 1).msg;
        LadygoHost.find(codeRow, EditText.class).setText(sent.substring(sent.lastIndexOf(' ') + 1));
        LadygoHost.tap(sms.findViewById(R.id.nextStep));

        Activity password = next(sms);
        ((EditText) password.findViewById(R.id.payPasswordInput)).setText("spring-coat-21");
        LadygoHost.tap(password.findViewById(R.id.comfirmSetting));
        // Waits for this exact text, because until it appears an earlier toast is still the latest
        // one.
        TestGateway.until(() -> "暂不支持注册新账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂不支持注册新账号", ShadowToast.getTextOfLatestToast());

        // The pay-password screen is built directly rather than reached by taps, and its confirm
        // answers with a toast at once, so no wait is needed.
        Activity pay = Robolectric.buildActivity(PayPasswordImplementActivity_.class).setup().get();
        LadygoHost.tap(pay.findViewById(R.id.comfirmSetting));
        assertEquals("暂不支持设置支付密码", ShadowToast.getTextOfLatestToast());
    }
}
