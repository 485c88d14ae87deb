/*
 * Resolves the app key for a DataContext by trying a system property named after the context's
 * index first, and falling back to the context's extData decoded as UTF-8.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.tools.DataContext;

import java.nio.charset.Charset;

/**
 * The app's fixed security data: its app keys.
 */
public class StaticDataStore {

    /**
     * Setting (system property) that holds the app key of a key set; the key set's index is
     * appended, e.g. "securityjni.appkey.0" for production, "securityjni.appkey.1" for daily.
     */
    private static final String APP_KEY_PROPERTY = "securityjni.appkey.";

    public StaticDataStore(ContextWrapper context) {
    }

    /**
     * The app key set for the context's index, or, when none is set, the key the caller passes in
     * extData; null when neither is there.
     */
    public String getAppKey(DataContext dataContext) {
        // For example, index 1 reads "securityjni.appkey.1". Any int is accepted, so index -1
        // reads "securityjni.appkey.-1".
        String appKey = System.getProperty(APP_KEY_PROPERTY + dataContext.index);
        if (appKey == null && dataContext.extData != null) {
            // The property wins even when extData is also set, because extData is decoded only as
            // a fallback.
            appKey = new String(dataContext.extData, Charset.forName("UTF-8"));
        }
        return appKey;
    }
}
