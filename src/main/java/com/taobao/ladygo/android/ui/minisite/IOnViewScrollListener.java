/*
 * Callback contract for a view's scroll state: idle (-1) or scrolling (0).
 */
package com.taobao.ladygo.android.ui.minisite;

import android.view.View;

public interface IOnViewScrollListener {
    int SCROLL_STATE_IDLE = -1;
    int SCROLL_STATE_SCROLLING = 0;

    void onViewScrollStateChanged(View view, int scrollState);

}
