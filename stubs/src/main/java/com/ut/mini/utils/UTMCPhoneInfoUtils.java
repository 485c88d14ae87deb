// Stand-in for the UT SDK's phone info helper: apps may no longer read IMEI or IMSI, so each is a random number kept in preferences.
package com.ut.mini.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class UTMCPhoneInfoUtils {

    private static final String PREFS = "ut_phone_info";

    public static String getImei(Context context) {
        return getStoredNumber(context, "imei");
    }

    public static String getImsi(Context context) {
        return getStoredNumber(context, "imsi");
    }

    /**
     * A 15-digit number made on first use and kept, so the value is stable for this install.
     */
    private static synchronized String getStoredNumber(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder(15);
            for (int i = 0; i < 15; i++) {
                sb.append(random.nextInt(10));
            }
            value = sb.toString();
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }
}
