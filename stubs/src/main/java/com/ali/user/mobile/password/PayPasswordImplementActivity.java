// Stand-in for the account SDK's set-pay-password screen. The payment account service is not here, so the stand-in
// turns the setting down.
package com.ali.user.mobile.password;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ali.user.mobile.ui.widget.AUInputBox;

/**
 * The generated subclass binds the views and calls afterViews().
 */
public class PayPasswordImplementActivity extends Activity {
    protected Button mConfirmSettingBtn;
    protected AUInputBox mPaymentPasswordInputBox;
    protected LinearLayout mSetPWView;

    protected void afterViews() {
        mConfirmSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PayPasswordImplementActivity.this, "暂不支持设置支付密码", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
