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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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

    /** The last code sent to each mobile and not used yet. */
    private static final Map<String, String> sentCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private static final SecureRandom random = new SecureRandom();

    protected AUTitleBar mRegisterTitle;
    protected Button mNextStep;
    protected TextView mSmsMobileTip;
    protected AUCheckCodeHorizontalView mCheckCodeView;

    /** "+calling code mobile". */
    private String mMobile;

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
        sentCodes.put(mobile, code.toString());
        Log.i(TAG, "SMS code for " + mobile + ": " + code);
        SmsGwRes res = new SmsGwRes();
        res.success = true;
        afterSendSms(res, callBack);
    }

    public void afterSendSms(SmsGwRes smsRes, SendResultCallback callBack) {
        callBack.onSendResult(smsRes.success);
    }

    private static boolean useCode(String mobile, String code) {
        synchronized (sentCodes) {
            if (code.length() == 0 || !code.equals(sentCodes.get(mobile))) {
                return false;
            }
            sentCodes.remove(mobile);
            return true;
        }
    }

    /** Checks the code for this screen's mobile, as the register step. */
    public void verifySms(String smscode) {
        RegStatusRes res = new RegStatusRes();
        res.success = useCode(mMobile, smscode);
        res.memo = res.success ? null : WRONG_CODE;
        afterVerifySms(res);
    }

    public void afterVerifySms(RegStatusRes regStatusRes) {
        goOn(regStatusRes.success, regStatusRes.memo);
    }

    /** Checks a code sent to the mobile, as the SMS gateway's own check. */
    public void verifySms(String mobile, String smscode) {
        SmsGwRes res = new SmsGwRes();
        res.success = useCode(mobile, smscode);
        res.memo = res.success ? null : WRONG_CODE;
        afterVerifySms(res);
    }

    public void afterVerifySms(SmsGwRes smsRes) {
        goOn(smsRes.success, smsRes.memo);
    }

    private void goOn(boolean verified, String memo) {
        if (verified) {
            AliUserRegisterSetLoginPassword_.intent(this).start();
        } else {
            Toast.makeText(this, memo, Toast.LENGTH_SHORT).show();
        }
    }
}
