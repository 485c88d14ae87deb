/*
 * Wraps WVURLIntercepterDefault.parse so callers get the parsed URL info, or null when parsing
 * throws; the exception is only printed.
 */
package com.taobao.ladygo.android.ui.webview.url;

import android.taobao.windvane.urlintercept.WVURLInterceptData;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

/**
 * 
 * 解析h5页面里面的url信息
 * 
 */
public class UrlIntercepter {

    public static WVURLInterceptData.URLInfo parseWVURLInfo(String urlStr) {
        WVURLInterceptData.URLInfo urlinfo = null;
        try {

            urlinfo = WVURLIntercepterDefault.parse(urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlinfo;
    }

}
