// Stand-in for the account SDK's set-login-password screen, the last register step. The account gateway is not
// here and the app's users are the stand-in server's, so the stand-in turns the registration down.
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;

/**
 * Shares the pay-password layout. The generated subclass binds the views and calls init() and
 * afterViews(); the gateway calls run on a pool thread and their results come back through the
 * after* methods on the main thread.
 */
public class AliUserRegisterSetLoginPassword extends Activity {
    protected AUTitleBar mRegisterTitle;
    protected WebView mWebview;
    protected AUInputBox mPaymentPasswordInputBox;
    protected LinearLayout mSetPWView;
    protected Button mConfirmSettingBtn;

    protected void init() {
        mRegisterTitle.setText("‹ 设置登录密码");
        mRegisterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPaymentPasswordInputBox.setHint("6-20位登录密码");
        mPaymentPasswordInputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    protected void afterViews() {
        mConfirmSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRsa();
            }
        });
    }

    /** Asks the gateway for the key the password is sent under; the stand-in gateway, which creates no accounts, has none. */
    public void doRsa() {
        afterRsa(null);
    }

    public void afterRsa(String rsa) {
        doRegister(rsa);
    }

    public void doRegister(String rsa) {
        RegisterRes res = new RegisterRes();
        res.memo = "暂不支持注册新账号";
        afterDoRegister(res);
    }

    public void afterDoRegister(RegisterRes regRes) {
        Toast.makeText(this, regRes.memo, Toast.LENGTH_SHORT).show();
    }
}
