package com.taobao.ladygo.android.ui.slidingmenu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ladygo.android.ui.common.LadygoActivity;

/**
 * LadygoActivity with a SlidingMenu: the activity's layout becomes the menu's content, and
 * setBehindContentView gives the left menu. Back closes an open menu before anything else.
 */
public class SlidingFragmentActivity extends LadygoActivity implements SlidingActivityBase {

    private SlidingMenu mSlidingMenu;
    /**
     * Whether the window's own title or action bar slides too, or only the activity's layout.
     */
    private boolean mSlidingActionBarEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        mSlidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState, layoutId);
    }

    @Override
    protected void onStart() {
        // Fragments committed in onCreate go into the menus' containers now, so the menu must be
        // in the window by then.
        getSlidingMenu();
        super.onStart();
    }

    /**
     * The menu wraps the layout the first time it is asked for.
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu.getParent() == null) {
            ViewGroup parent = mSlidingActionBarEnabled ? (ViewGroup) getWindow().getDecorView()
                    : (ViewGroup) findViewById(android.R.id.content);
            View above = parent.getChildAt(0);
            parent.removeView(above);
            mSlidingMenu.setContent(above);
            parent.addView(mSlidingMenu, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mSlidingMenu;
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        setBehindContentView(view);
    }

    @Override
    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
    }

    @Override
    public void toggle() {
        getSlidingMenu().toggle();
    }

    @Override
    public void showContent() {
        getSlidingMenu().showContent();
    }

    @Override
    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu(true);
    }

    /**
     * Must come before the menu is first used (before setBehindContentView or getSlidingMenu).
     */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
        if (mSlidingMenu.getParent() != null) {
            throw new IllegalStateException("setSlidingActionBarEnabled must be called before the menu is used");
        }
        mSlidingActionBarEnabled = b;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
