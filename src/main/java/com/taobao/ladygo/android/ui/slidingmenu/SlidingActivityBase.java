package com.taobao.ladygo.android.ui.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for activities hosting a SlidingMenu. The behind content view is the menu: showMenu
 * reveals it and showContent hides it again.
 */
public interface SlidingActivityBase {

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(int layoutResID);

    public void setBehindContentView(View view);

    public SlidingMenu getSlidingMenu();

    /**
     * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
     */
    public void toggle();

    /**
     * Close the SlidingMenu and show the content view.
     */
    public void showContent();

    /**
     * Open the SlidingMenu and show the menu view.
     */
    public void showMenu();

    /**
     * Open the SlidingMenu and show the secondary (right) menu view.
     */
    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);
}
