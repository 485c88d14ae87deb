/*
 * Adds thread hops to AliUserRegisterSMSActivity while leaving its logic untouched: each override
 * wraps the matching superclass call. Several methods are overloaded. verifySms takes either a
 * code or a mobile and a code, and afterVerifySms takes either a RegStatusRes or an SmsGwRes. Each
 * overload is wrapped separately, so Java picks the wrapped version by argument types. The views
 * are bound after smssend is set, and then initBackTitle runs before afterViews.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Binds the SMS screen's views. Result callbacks go through handler_, and send and verify calls go
 * through BackgroundExecutor.execute.
 */
public final class AliUserRegisterSMSActivity_
  extends AliUserRegisterSMSActivity
{

  /**
   * The no-argument Handler binds to the creating thread's Looper. The framework creates
   * activities on the main thread, so posted callbacks run there.
   */
  private Handler handler_ = new Handler();
  
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.smssend);
  }
  
  private void init_(Bundle savedInstanceState) {}
  
  /**
   * Both initBackTitle and afterViews run after the four lookups, in that order. A later
   * setContentView call repeats all of it.
   */
  private void afterSetContentView_() {
    mRegisterTitle = ((AUTitleBar) findViewById(R.id.smssend_title));
    mNextStep = ((Button) findViewById(R.id.nextStep));
    mSmsMobileTip = ((TextView) findViewById(R.id.smsForMobile));
    mCheckCodeView = ((AUCheckCodeHorizontalView) findViewById(R.id.checkCodeSend));
    initBackTitle();
    afterViews();
  }
  
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    afterSetContentView_();
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    afterSetContentView_();
  }
  
  public void setContentView(View view) {
    super.setContentView(view);
    afterSetContentView_();
  }
  
  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }
  
  public void afterVerifySms(final RegStatusRes regStatusRes) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterSMSActivity_.super.afterVerifySms(regStatusRes);
      }
    });
  }
  
  /**
   * smsRes and callBack are captured and reach the superclass together on the main thread. This
   * call returns before the callback is touched.
   */
  public void afterSendSms(final SmsGwRes smsRes, final SendResultCallback callBack) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterSMSActivity_.super.afterSendSms(smsRes, callBack);
      }
    });
  }
  
  /**
   * This overload is kept apart from the RegStatusRes one. Each is posted on its own, so either
   * result type reaches the superclass on the main thread.
   */
  public void afterVerifySms(final SmsGwRes smsRes) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterSMSActivity_.super.afterVerifySms(smsRes);
      }
    });
  }
  
  /**
   * The one-argument verifySms returns immediately, and the superclass check runs on
   * BackgroundExecutor.
   */
  public void verifySms(final String smscode) {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterSMSActivity_.super.verifySms(smscode);
      }
    });
  }
  
  /**
   * All three arguments are captured as given and passed unchanged to the superclass inside the
   * Runnable for BackgroundExecutor.execute.
   */
  public void sendSmsInBackground(final String mobile, final String size, final SendResultCallback callBack) {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterSMSActivity_.super.sendSmsInBackground(mobile, size, callBack);
      }
    });
  }
  
  /**
   * This two-argument overload has its own override. Without it, a call with mobile and code would
   * run the superclass on the caller's thread.
   */
  public void verifySms(final String mobile, final String smscode) {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterSMSActivity_.super.verifySms(mobile, smscode);
      }
    });
  }
  
  
  
  public static class IntentBuilder_ {
    
    private Context context_;
    private final Intent intent_;
    
    public IntentBuilder_(Context context) {
      context_ = context;
      intent_ = new Intent(context, AliUserRegisterSMSActivity_.class);
    }

    public Intent get() {
      return intent_;
    }

    public IntentBuilder_ flags(int flags) {
      intent_.setFlags(flags);
      return this;
    }

    
    public void start() {
      context_.startActivity(intent_);
    }

    /**
     * Without an Activity context, requestCode is dropped and the result never arrives.
     */
    public void startForResult(int requestCode) {
      if (context_ instanceof Activity) {
        ((Activity) context_).startActivityForResult(intent_, requestCode);
      } else {
        context_.startActivity(intent_);
      }
    }

  }

}
