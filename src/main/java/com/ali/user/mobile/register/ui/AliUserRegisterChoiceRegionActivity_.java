/*
 * Shows the region chooser. onCreate inflates ali_user_register_region, and the setContentView
 * overrides bind the letter index view, the pinned-header list and the title bar, then call init.
 * No method here is wrapped for threading, so every superclass method runs on the caller's thread.
 * IntentBuilder_ creates an Intent for this subclass, which lets the binding take place.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUBladeView;
import com.ali.user.mobile.ui.widget.AUPinnedHeaderListView;
import com.ali.user.mobile.ui.widget.AUTitleBar;

public final class AliUserRegisterChoiceRegionActivity_
  extends AliUserRegisterChoiceRegionActivity
{

  
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ali_user_register_region);
  }
  
  private void init_(Bundle savedInstanceState) {}
  
  /**
   * init runs only after all three lookups, so it can use the list, the letter view and the title.
   * If setContentView is called again, the lookups and init run again.
   */
  private void afterSetContentView_() {
    mLetterView = ((AUBladeView) findViewById(R.id.contacts_letters_list));
    mListView = ((AUPinnedHeaderListView) findViewById(R.id.register_list));
    mRegisterTitle = ((AUTitleBar) findViewById(R.id.register_region_title));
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
  
  
  
  public static class IntentBuilder_ {
    
    private Context context_;
    private final Intent intent_;
    
    public IntentBuilder_(Context context) {
      context_ = context;
      intent_ = new Intent(context, AliUserRegisterChoiceRegionActivity_.class);
    }

    public Intent get() {
      return intent_;
    }

    /**
     * Intent.setFlags replaces the earlier value, so chaining flags(a).flags(b) leaves only b.
     */
    public IntentBuilder_ flags(int flags) {
      intent_.setFlags(flags);
      return this;
    }

    
    public void start() {
      context_.startActivity(intent_);
    }

    /**
     * Falls back to a plain start without a request code when the context cannot receive results.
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
