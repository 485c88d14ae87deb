/*
 * Two static pass-throughs to the tracking library's phone-info utility; they add no caching or
 * checks of their own.
 */
package android.taobao.windvane.util;

import android.content.Context;

import com.ut.mini.utils.UTMCPhoneInfoUtils;

/**
 * The device's IMEI and IMSI, as the tracking SDK reports them.
 */
public class PhoneInfo {

    public static String getImei(Context context) {
        return UTMCPhoneInfoUtils.getImei(context);
    }

    public static String getImsi(Context context) {
        return UTMCPhoneInfoUtils.getImsi(context);
    }
}
