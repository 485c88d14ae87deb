// Stand-in for the account SDK's SMS code screen: sends a code to the new mobile and checks the one typed. The SMS
// gateway is not here: the stand-in makes the code on the device and writes it to the log instead of texting it.
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;

import java.security.SecureRandom;

/**
 * The generated subclass binds the views and calls initBackTitle() and afterViews(); sending and
 * checking run on a pool thread and their results come back through the after* methods on the
 * main thread. A code is sent when the screen opens and on each tap of the row's button; a right
 * code is used up and opens the password screen.
 */
public class AliUserRegisterSMSActivity extends Activity {
    private static final String TAG = "AliUserSms";
    private static final String CODE_LENGTH = "6";
    private static final String WRONG_CODE = "校验码错误，请重新输入";

    private static final SecureRandom random = new SecureRandom();

    protected AUTitleBar mRegisterTitle;
    protected Button mNextStep;
    protected TextView mSmsMobileTip;
    protected AUCheckCodeHorizontalView mCheckCodeView;

    /** "+calling code mobile". */
    private String mMobile;
    /** The last code sent and not used yet; set and used on pool threads, so only under this screen's lock. */
    private String mSentCode;

    protected void initBackTitle() {
        mRegisterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void afterViews() {
        mMobile = "+" + getIntent().getStringExtra(AliUserRegisterActivity.EXTRA_REGION_CODE) + " "
                + getIntent().getStringExtra(AliUserRegisterActivity.EXTRA_MOBILE);
        mSmsMobileTip.setText("校验码短信已发送至 " + mMobile);
        mCheckCodeView.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsInBackground(mMobile, CODE_LENGTH, mCheckCodeView);
            }
        });
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySms(mCheckCodeView.getInputText());
            }
        });
        sendSmsInBackground(mMobile, CODE_LENGTH, mCheckCodeView);
    }

    /** A new code of that many digits for the mobile, replacing the one sent before. */
    public void sendSmsInBackground(String mobile, String size, SendResultCallback callBack) {
        StringBuilder code = new StringBuilder();
        for (int i = Integer.parseInt(size); i > 0; i--) {
            code.append(random.nextInt(10));
        }
        synchronized (this) {
            mSentCode = code.toString();
        }
        Log.i(TAG, "SMS code for " + mobile + ": " + code);
        afterSendSms(new SmsGwRes(), callBack);
    }

    public void afterSendSms(SmsGwRes smsRes, SendResultCallback callBack) {
        callBack.onSendResult();
    }

    /** Whether the code is the last one sent; a right code is used up. */
    private synchronized boolean useCode(String code) {
        if (code.length() == 0 || !code.equals(mSentCode)) {
            return false;
        }
        mSentCode = null;
        return true;
    }

    /** Checks the code for this screen's mobile, as the register step. */
    public void verifySms(String smscode) {
        RegStatusRes res = new RegStatusRes();
        res.success = useCode(smscode);
        res.memo = res.success ? null : WRONG_CODE;
        afterVerifySms(res);
    }

    public void afterVerifySms(RegStatusRes regStatusRes) {
        if (regStatusRes.success) {
            AliUserRegisterSetLoginPassword_.intent(this).start();
        } else {
            Toast.makeText(this, regStatusRes.memo, Toast.LENGTH_SHORT).show();
        }
    }

    public void verifySms(String mobile, String smscode) {
        // Nothing in the flow reaches this (only the generated subclass's wrapper, which nothing calls).
    }

    public void afterVerifySms(SmsGwRes smsRes) {
        // Nothing in the flow reaches this (only the generated subclass's wrapper, which nothing calls).
    }
}
