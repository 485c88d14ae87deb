// Stand-in for the account SDK's register-by-phone screen: region, mobile and agreement, pre-verified before the SMS
// code is sent. The account gateway is not here: the stand-in answers its calls on the device.
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;

import java.util.Locale;

/**
 * The generated subclass binds the views and calls init(); the gateway calls (getCountryCode,
 * doPreSms) run on a pool thread and their results come back through the after* methods on the
 * main thread; the check-code picture is never asked for. The next button takes taps once the
 * mobile is typed and the agreement ticked.
 */
public class AliUserRegisterActivity extends Activity {
    static final String EXTRA_MOBILE = "mobile";
    static final String EXTRA_REGION_CODE = "regionCode";
    static final String EXTRA_REGION_NAME = "regionName";
    private static final int REQUEST_REGION = 1;

    protected AUCheckCodeGetter mCheckCode;
    protected AUCheckboxWithLinkText mCheckBox;
    protected Button mBindConfirm;
    protected View mRegisterView;
    protected AUTitleBar mRegisterTitle;
    protected TextView mTaobaoProtocol;
    protected AUAbsTableView mChoiceRegion;
    protected AUInputBox mInputBox;

    private String mRegionCode;
    private String mMobile;

    protected void init() {
        mRegisterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mChoiceRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliUserRegisterChoiceRegionActivity_.intent(AliUserRegisterActivity.this).startForResult(REQUEST_REGION);
            }
        });
        mInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeButtonStatus(isFilled());
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeButtonStatus(isFilled());
            }
        });
        mBindConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMobile = mInputBox.getText().toString().trim();
                mBindConfirm.setEnabled(false);
                mBindConfirm.setText("请稍候…");
                doPreSms();
            }
        });
        getCountryCode();
    }

    private boolean isFilled() {
        return mCheckBox.isChecked() && mInputBox.getText().toString().trim().length() > 0;
    }

    /** The region of the device's country when the region list has it, else mainland China. */
    public void getCountryCode() {
        String[] region = AliUserRegisterChoiceRegionActivity.findRegion(Locale.getDefault().getCountry());
        if (region == null) {
            region = AliUserRegisterChoiceRegionActivity.findRegion("CN");
        }
        RegMixRes res = new RegMixRes();
        res.countryName = region[1];
        res.countryCode = region[3];
        afterCountryCode(res);
    }

    public void afterCountryCode(RegMixRes regMixRes) {
        showRegion(regMixRes.countryName, regMixRes.countryCode);
    }

    private void showRegion(String name, String code) {
        mRegionCode = code;
        mChoiceRegion.setText("国家/地区    " + name + " +" + code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGION && resultCode == RESULT_OK) {
            showRegion(data.getStringExtra(EXTRA_REGION_NAME), data.getStringExtra(EXTRA_REGION_CODE));
        }
    }

    /** A mainland mobile has 11 digits starting with 1; others 5 to 15 digits. */
    public void doPreSms() {
        RegPreVerifyRes res = new RegPreVerifyRes();
        res.success = mMobile.matches("86".equals(mRegionCode) ? "1\\d{10}" : "\\d{5,15}");
        if (!res.success) {
            res.memo = "请输入正确的手机号码";
        }
        afterDoPreSms(res);
    }

    /** On success the SMS code screen opens for the mobile. */
    public void afterDoPreSms(RegPreVerifyRes preVerifyRes) {
        stopAnimation();
        if (preVerifyRes.success) {
            Intent intent = AliUserRegisterSMSActivity_.intent(this).get();
            intent.putExtra(EXTRA_MOBILE, mMobile).putExtra(EXTRA_REGION_CODE, mRegionCode);
            startActivity(intent);
        } else {
            Toast.makeText(this, preVerifyRes.memo, Toast.LENGTH_SHORT).show();
        }
    }

    public void changeButtonStatus(boolean active) {
        mBindConfirm.setEnabled(active);
    }

    /** The wait for the gateway ends: the next button reads as before. */
    public void stopAnimation() {
        mBindConfirm.setText("下一步");
        mBindConfirm.setEnabled(isFilled());
    }

    /**
     * Asks the gateway for a check-code picture. The stand-in gateway asks none of a mobile that
     * registers, so the getter stays hidden and there is nothing to fetch.
     */
    public void getCheckCodeUrlThread() {
    }

    public void getCheckCodeImage(String url) {
        // Nothing in the flow reaches this (only the generated subclass's wrapper, which nothing calls).
    }

    public void afterSetImage(Drawable bitmapDraw) {
        // Nothing in the flow reaches this (only the generated subclass's wrapper, which nothing calls).
    }
}
