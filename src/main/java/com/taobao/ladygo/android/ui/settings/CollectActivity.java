/*
 * Hosts the collection list fragment in the fl_content container and shows a SKU popup over that
 * container on request. The fragment is created with listType set to the COLLECT ordinal only on
 * first creation; after recreation the restored fragment is found again by its container id. The
 * back-to-top control forwards clicks to that fragment's backToTop. While the popup is open, the
 * window is dimmed to 0.5 alpha and 0.5 dim amount, and onDismiss, registered on the popup, sets
 * both back to 1.0.
 */
package com.taobao.ladygo.android.ui.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.sku.SkuMo;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.item.ItemListType;
import com.taobao.ladygo.android.ui.minisite.sku.SkuAddCartListener;
import com.taobao.ladygo.android.ui.minisite.sku.SkuPopupWindow;
import com.taobao.ladygo.android.ui.mycollect.MyCollectFragment;

/**
 * 我的收藏activity
 * 
 */
public class CollectActivity extends LadygoActivity implements PopupWindow.OnDismissListener{
    /**
     * Created once in each onCreate and reused by every displayPopuoWindow call, which only swaps
     * its data and listener.
     */
    private SkuPopupWindow          mSkuPopupWindow ;
    /**
     * Set in both branches of onCreate, so the back-to-top click always has a fragment to call
     * once onCreate has run.
     */
    private MyCollectFragment       collectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSkuPopupWindow = new SkuPopupWindow(CollectActivity.this);
        if (savedInstanceState == null) {
            collectFragment = new MyCollectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("listType",ItemListType.COLLECT.ordinal());
            collectFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even when called after state was
            // saved; in that case the transaction may not be restored.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content,collectFragment).commitAllowingStateLoss();
        } else {
            // A recreated activity keeps the fragment that was restored with it.
            collectFragment = (MyCollectFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        }
        initBackTop();
    }
    
    private void initBackTop(){
        getBackTop().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling is delegated to the fragment, which owns the list.
                collectFragment.backToTop();
            }
        });
    }
    
    public void displayPopuoWindow(SkuMo itemData, SkuAddCartListener mAddCartLis) {
        // An item with a null or empty SKU list, or a missing popup, returns before any dimming,
        // so the window is never left dimmed without a popup to dismiss.
        if (itemData.teSkuList == null || itemData.teSkuList.size() == 0 || mSkuPopupWindow == null)
            return;
        // Dimming is applied before the popup is shown, so the popup appears over the already
        // dimmed window.
        setWindowAlphaAndDim(0.5f, 0.5f);

        mSkuPopupWindow.setDataAndListener(itemData, mAddCartLis);
        mSkuPopupWindow.showAtLocation((View) findViewById(R.id.fl_content), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        // This activity is the dismiss listener, so closing the popup in any way calls onDismiss
        // below.
        mSkuPopupWindow.setOnDismissListener(CollectActivity.this);
    }

    /**
     * Make a dim effect for background
     */
    private void setWindowAlphaAndDim(float alpha, float amount) {
        // The attributes object is changed in place and only takes effect once it is passed back
        // through setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        lp.dimAmount = amount; // 0.0f [no dim], 1.0f [full dim]
        getWindow().setAttributes(lp);
    }

    /**
     * Reached through the listener set in displayPopuoWindow.
     */
    @Override
    public void onDismiss() {
        // clear the dim effect after popup window is dismissed
        setWindowAlphaAndDim(1.0f, 1.0f);
    }

}
