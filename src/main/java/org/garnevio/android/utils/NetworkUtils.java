/*
 * Looks up the active network through the system's ConnectivityManager and reports either its type
 * and subtype names or whether it is connected; both public readers go through
 * getActiveNetworkInfo, so a missing service and no active network both come out as null.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the state of the active network.
 */
public class NetworkUtils {

    /**
     * The active network as {type name, subtype name} ("" for a missing name), or null when no
     * network is active.
     */
    public static String[] getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return null;
        }
        // Null names become "" so callers never need a null check on either entry; a network with
        // no subtype name gives, for example, {"WIFI", ""}.
        return new String[] {nonNull(info.getTypeName()), nonNull(info.getSubtypeName())};
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The active network, or null when none is active.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated the same as no active network rather than thrown.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
