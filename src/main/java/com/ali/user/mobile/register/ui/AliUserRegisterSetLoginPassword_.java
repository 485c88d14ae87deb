/*
 * Runs the login-password step of registration on top of AliUserRegisterSetLoginPassword. It
 * inflates set_pay_password, the same layout resource that PayPasswordImplementActivity_ inflates.
 * Besides the shared input box, set layout and confirm button, it also looks up titleBar and
 * accountForApps in that layout. The after methods afterRsa and afterDoRegister are deferred to
 * the main thread through handler_.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Binds the password screen's views, posts result callbacks through handler_, and passes doRsa and
 * doRegister to BackgroundExecutor.execute.
 */
public final class AliUserRegisterSetLoginPassword_
  extends AliUserRegisterSetLoginPassword
{

  /**
   * Created with the activity on the main thread, so its posted Runnables run on the main thread.
   */
  private Handler handler_ = new Handler();
  
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.set_pay_password);
  }
  
  private void init_(Bundle savedInstanceState) {}
  
  /**
   * The five fields are bound before init, and init runs before afterViews. If a layout lacks one
   * of these ids, that field stays null.
   */
  private void afterSetContentView_() {
    mRegisterTitle = ((AUTitleBar) findViewById(R.id.titleBar));
    mWebview = ((WebView) findViewById(R.id.accountForApps));
    mPaymentPasswordInputBox = ((AUInputBox) findViewById(R.id.payPasswordInput));
    mSetPWView = ((LinearLayout) findViewById(R.id.set_layout));
    mConfirmSettingBtn = ((Button) findViewById(R.id.comfirmSetting));
    init();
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
  
  /**
   * The rsa string is captured and handed unchanged to the superclass on a later pass of the
   * message loop. The caller returns first.
   */
  public void afterRsa(final String rsa) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterSetLoginPassword_.super.afterRsa(rsa);
      }
    });
  }
  
  /**
   * regRes reaches the superclass only when handler_ runs the Runnable, not during this call.
   */
  public void afterDoRegister(final RegisterRes regRes) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterSetLoginPassword_.super.afterDoRegister(regRes);
      }
    });
  }
  
  /**
   * Returns at once. The superclass RSA step runs later on BackgroundExecutor, so its outcome is
   * not available on return.
   */
  public void doRsa() {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterSetLoginPassword_.super.doRsa();
      }
    });
  }
  
  /**
   * The rsa argument is captured and handed unchanged to the superclass inside the Runnable for
   * BackgroundExecutor.execute.
   */
  public void doRegister(final String rsa) {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterSetLoginPassword_.super.doRegister(rsa);
      }
    });
  }
  
  public static class IntentBuilder_ {
    
    private Context context_;
    private final Intent intent_;
    
    public IntentBuilder_(Context context) {
      context_ = context;
      intent_ = new Intent(context, AliUserRegisterSetLoginPassword_.class);
    }

    public Intent get() {
      return intent_;
    }

    /**
     * setFlags overwrites the flags instead of adding to them, so only the last value set is kept.
     */
    public IntentBuilder_ flags(int flags) {
      intent_.setFlags(flags);
      return this;
    }

    
    public void start() {
      context_.startActivity(intent_);
    }

    /**
     * When the context is not an Activity, the request code is discarded and no result is
     * delivered.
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
