/*
 * Shows one minisite's item list in the same sliding-menu frame as the home screen, with a
 * MinisiteFragment in the centre, the profile page on the left and a cart web page on the right.
 * The minisite id comes from the launching intent's minisiteId extra and feeds both the fragment's
 * arguments and the tracking page properties. A one-time guide overlay, a back-to-top button and a
 * SKU popup that dims the window while open sit on top. Leaving by back starts MainActivity when
 * LadygoApp reports it is not running.
 */
package com.taobao.ladygo.android.ui.minisite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.ju.track.spm.PropUtil;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.global.UrlBuilder;
import com.taobao.ladygo.android.global.UrlType;
import com.taobao.ladygo.android.model.sku.SkuMo;
import com.taobao.ladygo.android.ui.common.LadygoTabBar;
import com.taobao.ladygo.android.ui.item.ItemListType;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.minisite.sku.SkuAddCartListener;
import com.taobao.ladygo.android.ui.minisite.sku.SkuPopupWindow;
import com.taobao.ladygo.android.ui.settings.MyFragment;
import com.taobao.ladygo.android.ui.slidingmenu.SlidingFragmentActivity;
import com.taobao.ladygo.android.ui.slidingmenu.SlidingMenu;
import com.taobao.ladygo.android.ui.webview.CartWindVaneFragment;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneFragment;

import java.util.Properties;

/**
 * 分会场Activity
 *
 */

public class MinisiteActivity extends SlidingFragmentActivity implements PopupWindow.OnDismissListener{
    /**
     * Intent extra key read in onCreate for the minisite id.
     */
    public static final String MINISITE_ID = "minisiteId";
    private String mMinisiteId;
    private MinisiteFragment mMinisiteFragment;
    private SkuPopupWindow mSkuPopupWindow;
    private View mGuideView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.ac_ladygo_minisite);
        // The id is read before initSlidingMenu, which formats it into the fragment's arguments; a
        // missing extra leaves it null.
        mMinisiteId = getIntent().getStringExtra(MINISITE_ID);
        initSlidingMenu();
        initTabBar();
        initGuideView();
        initBackTop();
        // Created last; displayPopuoWindow returns without showing anything while this is null.
        mSkuPopupWindow = new SkuPopupWindow(this);
    }

    private void initSlidingMenu(){
        //set the Above View
        setContentView(R.layout.frame_content);
        setBehindContentView(R.layout.frame_menu_left);
        // customize the SlidingMenu
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyFragment myFragment = new MyFragment();
        mMinisiteFragment = new MinisiteFragment();

        Bundle bundle = new Bundle();
        // The raw id is formatted through the minisite_id_regular string resource before the
        // fragment gets it, and listType carries ItemListType.MINISITE as its ordinal.
        bundle.putString("minisiteId", getResources().getString(R.string.minisite_id_regular,mMinisiteId));
        bundle.putInt("listType", ItemListType.MINISITE.ordinal());
        mMinisiteFragment.setArguments(bundle);
        final CartWindVaneFragment cartFragment = CartWindVaneFragment.newInstance(EnvConfig.getShoppingCart());
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(2);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            sm.setBehindOffset(0);
        }else{
            sm.setBehindOffset(getResources().getDimensionPixelOffset(R.dimen.sliding_menu_behind_offset));
        }
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(2);
        sm.setSlidingEnabled(true);
        sm.setSecondaryMenu(R.layout.frame_menu_right);
        // Each opening of the right-hand menu is reported to the cart fragment.
        sm.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
                if(null != cartFragment){
                    cartFragment.menuOpenedCallBack();
                }
            }
        });
        fragmentTransaction.replace(R.id.menu_left, myFragment);
        fragmentTransaction.replace(R.id.content, mMinisiteFragment);
        fragmentTransaction.replace(R.id.menu_right, cartFragment);
        // Allowing state loss lets the commit proceed after the state has been saved instead of
        // throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initTabBar(){
        getLadygoTabBar().show();
        getLadygoTabBar().setOnItemClickListener(new LadygoTabBar.OnItemClickListener(){
            @Override
            public void onClick(View v) {
                // Each tab's tag holds a URL string. Only URL_MY_PROFILE toggles the left menu;
                // every other URL, typed or not, slides the cart menu in. The click is logged
                // under the minisite's own control names.
                String urlString = (String)v.getTag();
                UrlBuilder builder = new UrlBuilder(urlString);
                UrlType type = builder.getUrlType();
                if(null != type && type == UrlType.URL_MY_PROFILE){
                    toggle();
                    JUT.click(v, JParamBuilder
                            .make(UTCtrlParam.MINISITE_MY_PROFILE_ENTER)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                    );
                }else{
                    getSlidingMenu().showSecondaryMenu(true);
                    JUT.click(v, JParamBuilder
                            .make(UTCtrlParam.MINISITE_MY_CART_ENTER)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                    );
                }
            }
        });
    }

    private void initBackTop() {
        getBackTop().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the fragment assigned in initSlidingMenu, which onCreate runs
                // before this listener is set.
                mMinisiteFragment.backToTop();
            }
        });
    }

    private void initGuideView() {
        mGuideView = findViewById(R.id.minisite_guide_view);
        SharedPreferences sp = getSharedPreferences("SP_SETTING",
                Activity.MODE_PRIVATE);
        // The guide overlay is made visible only while MINISITE_ISOPENED is false. A tap hides it
        // and stores true with apply, which writes asynchronously, so later visits skip the
        // overlay.
        boolean isOpened = sp.getBoolean("MINISITE_ISOPENED", false);
        if (!isOpened) {
            mGuideView.setVisibility(View.VISIBLE);
            mGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideView.setVisibility(View.GONE);
                    SharedPreferences sp = getSharedPreferences("SP_SETTING",
                            Activity.MODE_PRIVATE);
                    sp.edit().putBoolean("MINISITE_ISOPENED", true).apply();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the press first. When it does not consume it, MainActivity is started
        // if LadygoApp reports it is not running, so closing this screen leads back to home rather
        // than out of the app; then the activity finishes.
        if (mMinisiteFragment != null && !mMinisiteFragment.onBackPressed()) {
            if (!LadygoApp.getApp().isMainActivityRuning) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key-up, whatever its key code, is offered first to the cart page's onKeyBack, and a
        // true result consumes it.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.menu_right);
        if(null != fragment && fragment instanceof LadygoWindVaneFragment){
            if(((LadygoWindVaneFragment)fragment).onKeyBack()){
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void updateUTPageProps(){
        super.updateUTPageProps();
        // Adds the minisite id as a page property on top of what the base class sets.
        Properties props = UTPageParam.buildProps(
                new String[]{ParamType.PARAM_MINISITE_ID.getName()},
                new String[]{mMinisiteId});
        JUT.update(this, PropUtil.toMap(props));
    }

    public void displayPopuoWindow(SkuMo skuData, SkuAddCartListener addCartListener) {
        // Nothing is shown when the SKU list is null or empty, or before the popup exists.
        if (skuData.teSkuList == null || skuData.teSkuList.size() == 0) {
            return;
        }
        if (mSkuPopupWindow == null) {
            return;
        }
        // The activity window is dimmed to half alpha before showing. This activity is the dismiss
        // listener and restores alpha and dim to 1 when the popup closes.
        setWindowAlphaAndDim(0.5f, 0.5f);
        mSkuPopupWindow.setDataAndListener(skuData, addCartListener);
        // Anchored at the bottom centre of the fl_content view with no offset.
        mSkuPopupWindow.showAtLocation((View) findViewById(R.id.fl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSkuPopupWindow.setOnDismissListener(this);
    }

    /**
     * 设置PopupWindow阴影
     */
    private void setWindowAlphaAndDim(float alpha, float dimAmount) {
        // The alpha applies to the whole activity window; FLAG_DIM_BEHIND makes dimAmount take
        // effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        lp.dimAmount = dimAmount;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setWindowAlphaAndDim(1f, 1f);
    }
}
