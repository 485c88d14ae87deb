/*
 * The menu is created before the activity sets its layout, and it takes that layout over the first
 * time getSlidingMenu runs. It does this by pulling the first child out of the window's content
 * frame and putting the menu in its place. Every menu call goes through getSlidingMenu, so
 * whichever runs first does the swap. Back in onKeyUp closes an open menu instead of reaching the
 * default handling.
 */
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

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        // Created before super.onCreate, so the field is never null once the layout exists;
        // getSlidingMenu and onKeyUp read it without a null check.
        mSlidingMenu = new SlidingMenu(this);
        super.onCreate(savedInstanceState, layoutId);
    }

    /**
     * The menu wraps the activity's layout (not the window's title) the first time it is asked
     * for; subclasses ask in onCreate, through setBehindContentView.
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        // A null parent means the swap has not happened yet; afterwards the menu stays in the
        // frame, so the swap runs once. It needs the layout already set, because child 0 of the
        // content frame is taken as the activity's layout.
        if (mSlidingMenu.getParent() == null) {
            ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
            View above = parent.getChildAt(0);
            // A view must leave its old parent before setContent adds it to the menu, since a view
            // with a parent cannot be added elsewhere.
            parent.removeView(above);
            mSlidingMenu.setContent(above);
            // Index 0 puts the menu where the layout was, beneath any later children of the
            // content frame.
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
        // With a null root the inflated view gets no layout params, so addBehind falls back to
        // match_parent for it.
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
        // SlidingMenu ignores this unless it is in LEFT_RIGHT mode.
        getSlidingMenu().showSecondaryMenu(true);
    }

    /**
     * Only the activity's layout slides, never the window's title or action bar, so this does
     * nothing.
     */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the key-up keeps Back from reaching the activity's default handling while the
        // menu slides shut.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
