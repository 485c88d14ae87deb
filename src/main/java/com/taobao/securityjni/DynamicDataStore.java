/*
 * Wraps one private preferences file and writes every value as a string through an asynchronous
 * apply.
 */
package com.taobao.securityjni;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * Values the app hands to the security layer at run time (device ids), kept in the app's
 * preferences.
 */
public class DynamicDataStore {

    private static final String PREFS_NAME = "securityjni_dynamic_data";

    private final SharedPreferences prefs;

    public DynamicDataStore(ContextWrapper context) {
        // The file name is fixed, so every instance opens the same file.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and a later put under the same key replaces the
        // earlier value.
        prefs.edit().putString(key, value).apply();
    }
}
