// Stand-in for the Akita library's AkBaseAdapter: a list adapter base holding its context.
package com.alibaba.akita.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class AkBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    public AkBaseAdapter(Context context) {
        mContext = context;
    }
}
