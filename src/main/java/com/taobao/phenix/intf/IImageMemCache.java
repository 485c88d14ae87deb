package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;

public interface IImageMemCache {
    interface IGotDrawable{
        void gotDrawable(BitmapDrawable drawable);
    }

    /**
     * add download result to memory cache
     */
    void set(String key, BitmapDrawable drawable);

    /**
     * Delivers the result through the callback; a miss or an empty entry arrives as null.
     */
    void get(String key, IGotDrawable callback);

    /**
     * report mem states
     */
    String report();
}
