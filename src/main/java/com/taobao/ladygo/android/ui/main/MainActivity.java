/*
 * Builds the app's home screen inside a sliding-menu frame: the centre holds HomeFragment, the
 * left menu a MyFragment profile page and the right menu a cart web page, and tab-bar clicks open
 * one side or the other. Launch extras named auth_code and app_id go to the Alipay single sign-on
 * helper once from initData, and again for each intent delivered through onNewIntent. A first
 * launch starts GuideActivity. Back presses pass through the home web page before a two-press
 * exit. LadygoApp is told when this activity is created and when it is destroyed.
 */
package com.taobao.ladygo.android.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.akita.util.MessageUtil;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.AppForeground;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.global.UrlBuilder;
import com.taobao.ladygo.android.global.UrlType;
import com.taobao.ladygo.android.ui.common.LadygoTabBar;
import com.taobao.ladygo.android.ui.settings.MyFragment;
import com.taobao.ladygo.android.ui.slidingmenu.SlidingFragmentActivity;
import com.taobao.ladygo.android.ui.slidingmenu.SlidingMenu;
import com.taobao.ladygo.android.ui.webview.CartWindVaneFragment;
import com.taobao.ladygo.android.ui.webview.HomeWindVaneFragment;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneFragment;
import com.taobao.ladygo.android.update.UpdateManager;
import com.taobao.ladygo.android.utils.AppUtil;

/**
 * 应用首页导航框架
 *
 */
public class MainActivity extends SlidingFragmentActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private final String CURRENT_TAB_INDEX = "mCurrentTabIndex";
    /**
     * Armed by the first back press and cleared 2000 ms later by a task posted on mHandler, or by
     * any onResume; a back press while it is true exits.
     */
    private boolean isSureExit = false;
    /**
     * Starts at -1 and is written to the saved state under the CURRENT_TAB_INDEX key.
     */
    private int mCurrentTabIndex = -1;
    private Handler mHandler = new  Handler();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The delivered intent's extras, not the launch intent's, go to the SSO login, so each new
        // intent gets its own login attempt.
        handleAlipaySsoLogin(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.ac_ladygo_main);
        // LadygoApp is notified before the menus, tab bar or guide are set up; onDestroy sends the
        // matching call after super.
        LadygoApp.getApp().onMainActivityCreate();
        initSlidingMenu();
        initTabBar();
        initGuidePic();
    }

    private void initSlidingMenu(){
        //set the Above View
        setContentView(R.layout.frame_content);
        setBehindContentView(R.layout.frame_menu_left);
        // customize the SlidingMenu
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyFragment myFragment = new MyFragment();
        final CartWindVaneFragment cartFragment = CartWindVaneFragment.newInstance(EnvConfig.getShoppingCart());
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(2);
        // Below Jelly Bean the menu has no behind offset; from Jelly Bean up the offset comes from
        // the sliding_menu_behind_offset dimension.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            sm.setBehindOffset(0);
        }else{
            sm.setBehindOffset(getResources().getDimensionPixelOffset(R.dimen.sliding_menu_behind_offset));
        }
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(2);
        sm.setSlidingEnabled(true);
        sm.setSecondaryMenu(R.layout.frame_menu_right);
        // Each opening of the right-hand menu is reported to the cart fragment created above
        // through menuOpenedCallBack.
        sm.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
                if(null != cartFragment){
                    cartFragment.menuOpenedCallBack();
                }
            }
        });
        fragmentTransaction.replace(R.id.menu_left, myFragment);
        fragmentTransaction.replace(R.id.content, new HomeFragment());
        fragmentTransaction.replace(R.id.menu_right, cartFragment);
        // Allowing state loss lets the commit go through after the state has been saved, where
        // plain commit would throw; the transaction may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }



    private void initTabBar(){
        getLadygoTabBar().show();
        getLadygoTabBar().setOnItemClickListener(new LadygoTabBar.OnItemClickListener(){
            @Override
            public void onClick(View v) {
                // Each tab item carries its target URL as a string tag. Only a URL classed as
                // URL_MY_PROFILE toggles the left menu; any other URL, including one with no type,
                // slides the cart menu in with animation. Each branch logs its own click event.
                String urlString = (String)v.getTag();
                UrlBuilder builder = new UrlBuilder(urlString);
                UrlType type = builder.getUrlType();
                if(null != type && type == UrlType.URL_MY_PROFILE){
                    toggle();
                    JUT.click(v, JParamBuilder
                            .make(UTCtrlParam.SY_MY_PROFILE_ENTER)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                    );
                }else{
                    getSlidingMenu().showSecondaryMenu(true);
                    JUT.click(v, JParamBuilder
                            .make(UTCtrlParam.SY_MY_CART_ENTER)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                    );
                }
            }
        });
    }

    private void initGuidePic() {
        // The guide is started while the SETTING_ISOPENED flag in SP_SETTING is false or missing;
        // this class only reads that flag.
        if (isFirstTimeEnter()) {
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindActions(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The update check runs first, then the intent that started the activity is checked for
        // SSO login extras.
        UpdateManager.getInstance(this).checkUpdate(this);
        handleAlipaySsoLogin(getIntent());
    }

    private void handleAlipaySsoLogin(Intent intent) {
        // Either extra is null when absent and is passed on unchanged.
        String authCode = intent.getStringExtra("auth_code");
        String appId = intent.getStringExtra("app_id");
        AppUtil.alipaySsoLogin(this, appId, authCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB_INDEX, mCurrentTabIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LadygoApp.getApp().onMainActivityDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSureExit = false;
    }

    @Override
    public void onBackPressed() {
        //首页
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content);
        if(null != fragment && fragment instanceof HomeFragment){
            Fragment fg = ((HomeFragment)fragment).getCurrentFragment();
            if(null != fg && fg instanceof HomeWindVaneFragment){
                if(((HomeWindVaneFragment)fg).onBackPressed()){
                    return;
                }
            }

        }
        if(isSureExit){
            super.onBackPressed();
        }else{
            // 连续按两次退出
            MessageUtil.showShortToast(this, "再按一次退出俪人购");
            // Example: a press at 0 ms shows the toast and arms isSureExit; a second press at 1500
            // ms reaches super.onBackPressed, while one at 2500 ms finds the flag cleared and
            // shows the toast again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSureExit = false;
                }
            },2000);
            isSureExit = true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key-up is offered to the cart page's onKeyBack first. A
        // true result consumes it.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.menu_right);
        if(keyCode == KeyEvent.KEYCODE_BACK && null != fragment && fragment instanceof LadygoWindVaneFragment){
            if(((LadygoWindVaneFragment)fragment).onKeyBack()){
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isFirstTimeEnter() {
        SharedPreferences sp = getSharedPreferences("SP_SETTING",
                Activity.MODE_PRIVATE);
        return !sp.getBoolean("SETTING_ISOPENED", false);
    }

    @Override
    public void autoRefreshWhenBecomeForeground() {
        // do nothing
    }

    @Override
    public AppForeground.Listener createAppForegroundListener() {
        // Uses the base class's default foreground listener.
        return super.createDefaultAppForegroundListener();
    }
}
