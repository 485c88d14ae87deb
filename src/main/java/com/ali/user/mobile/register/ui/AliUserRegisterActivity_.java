/*
 * Adds thread hops to AliUserRegisterActivity without changing what its methods do, because each
 * override wraps the matching superclass call in a Runnable. UI-side methods such as
 * afterDoPreSms, changeButtonStatus and stopAnimation defer the superclass body onto handler_. The
 * fetch-style methods getCountryCode, doPreSms, getCheckCodeImage and getCheckCodeUrlThread leave
 * the caller's thread. The eight view fields are bound right after the layout is set, and init
 * runs only once all of them are.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Binds the register screen's views, posts UI callbacks through handler_, and hands the
 * request-style calls to BackgroundExecutor.execute.
 */
public final class AliUserRegisterActivity_
  extends AliUserRegisterActivity
{

  /**
   * Handler() with no argument attaches to the Looper of the thread that creates the activity,
   * which Android does on the main thread, so every Runnable posted here runs on the main thread.
   */
  private Handler handler_ = new Handler();
  
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ali_user_register);
  }
  
  private void init_(Bundle savedInstanceState) {}
  
  /**
   * Called only from the setContentView overrides, after inflation, because findViewById returns
   * null before the layout exists. init comes last so it sees all eight fields set.
   */
  private void afterSetContentView_() {
    mCheckCode = ((AUCheckCodeGetter) findViewById(R.id.registerCheckCodeGetter));
    mCheckBox = ((AUCheckboxWithLinkText) findViewById(R.id.register_CheckboxWithLinkText));
    mBindConfirm = ((Button) findViewById(R.id.bindConfirm));
    mRegisterView = findViewById(R.id.aliuser_register);
    mRegisterTitle = ((AUTitleBar) findViewById(R.id.register_title));
    mTaobaoProtocol = ((TextView) findViewById(R.id.taobao_protocol));
    mChoiceRegion = ((AUAbsTableView) findViewById(R.id.choiceRegionTableView));
    mInputBox = ((AUInputBox) findViewById(R.id.phoneInputBox));
    init();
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
   * Posting means the superclass method runs on a later pass of the message loop, even when this
   * is called from the main thread. The caller therefore returns before the result is applied, and
   * the argument is captured as final for the Runnable.
   */
  public void afterDoPreSms(final RegPreVerifyRes preVerifyRes) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.afterDoPreSms(preVerifyRes);
      }
    });
  }
  
  public void afterSetImage(final Drawable bitmapDraw) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.afterSetImage(bitmapDraw);
      }
    });
  }
  
  /**
   * Anything the superclass changes for active, whether true or false, has not happened yet when
   * this call returns, because the body only runs when handler_ delivers the Runnable.
   */
  public void changeButtonStatus(final boolean active) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.changeButtonStatus(active);
      }
    });
  }
  
  public void afterCountryCode(final RegMixRes regMixRes) {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.afterCountryCode(regMixRes);
      }
    });
  }
  
  
  public void stopAnimation() {
    handler_.post(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.stopAnimation();
      }
    });
  }
  
  /**
   * The superclass body runs inside a Runnable passed to BackgroundExecutor.execute, not on the caller's stack.
   */
  public void getCountryCode() {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.getCountryCode();
      }
    });
  }
  
  /**
   * Returns at once. Nothing the superclass sets during the pre-SMS step can be read right after
   * this call.
   */
  public void doPreSms() {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.doPreSms();
      }
    });
  }
  
  /**
   * url is captured as given and passed unchanged to the superclass on the background thread.
   */
  public void getCheckCodeImage(final String url) {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.getCheckCodeImage(url);
      }
    });
  }
  public void getCheckCodeUrlThread() {
    BackgroundExecutor.execute(new Runnable() {
      public void run() {
        AliUserRegisterActivity_.super.getCheckCodeUrlThread();
      }
    });
  }
  
  
  
  public static class IntentBuilder_ {
    
    private Context context_;
    private final Intent intent_;
    
    public IntentBuilder_(Context context) {
      context_ = context;
      intent_ = new Intent(context, AliUserRegisterActivity_.class);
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
     * When the context is not an Activity, requestCode is ignored and no result is delivered.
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
