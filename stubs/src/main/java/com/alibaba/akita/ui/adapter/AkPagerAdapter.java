// Stand-in for the Akita library's AkPagerAdapter: a pager adapter base holding its context and its items.
package com.alibaba.akita.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AkPagerAdapter extends PagerAdapter {

    protected Context mContext;

    public List mData = new ArrayList();

    public AkPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends the items; the caller notifies the pager.
     */
    public void addAll(List items) {
        if (items != null) {
            mData.addAll(items);
        }
    }
}
