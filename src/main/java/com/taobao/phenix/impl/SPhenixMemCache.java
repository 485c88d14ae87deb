/*
 * Implements IImageMemCache with empty bodies: get never calls back the IGotDrawable, set keeps
 * nothing, and report returns null.
 */
package com.taobao.phenix.impl;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.IImageMemCache;

public class SPhenixMemCache implements IImageMemCache {

    public void get (String identification, IGotDrawable gotd) {

    }

    public void set (String identification, BitmapDrawable drawable) {

    }

    public String report() {
        return null;
    }

}
