/*
 * Runs the payment-password screen. onCreate inflates set_pay_password, and the overridden
 * setContentView then looks up the confirm button, the password input box and the set layout by id
 * and calls afterViews, so those three fields can be used from afterViews onward. IntentBuilder_
 * builds an Intent that targets this subclass, so the binding step runs when the screen is
 * launched.
 */
package com.ali.user.mobile.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;

public final class PayPasswordImplementActivity_
  extends PayPasswordImplementActivity
{
  
  /**
   * init_ does nothing here. setContentView comes after super.onCreate, so the three view fields
   * are not yet bound while the superclass onCreate runs.
   */
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.set_pay_password);
  }
  
  private void init_(Bundle savedInstanceState) {}
  
  private void afterSetContentView_() {
    mConfirmSettingBtn = ((Button) findViewById(R.id.comfirmSetting));
    mPaymentPasswordInputBox = ((AUInputBox) findViewById(R.id.payPasswordInput));
    mSetPWView = ((LinearLayout) findViewById(R.id.set_layout));
    afterViews();
  }
  
  /**
   * Every overload binds only after the parent has inflated the content, so findViewById can find
   * the ids. A second call rebinds the fields and runs afterViews again.
   */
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
  
  
  
  public static class IntentBuilder_ {
    
    private Context context_;
    private final Intent intent_;
    
    public IntentBuilder_(Context context) {
      context_ = context;
      intent_ = new Intent(context, PayPasswordImplementActivity_.class);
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
     * From a non-Activity context the request code is dropped and no result comes back.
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
