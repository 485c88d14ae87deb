/*
 * Classifies the active connection as none, wifi, a mobile generation or unknown. getCurrentType
 * serves the cached value and falls back to a live read without storing it.
 * updateAndGetCurrentNetworkType refreshes the cache, while isWifi always reads live. Every
 * classification goes through readType, which works from the active NetworkInfo that NetworkUtils
 * returns.
 */
package com.taobao.ladygo.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.taobao.ladygo.android.LadygoApp;

import org.garnevio.android.utils.NetworkUtils;

/**
 * The kind of network the app is on. The type last read is kept in the app's CachedVariables;
 * updateAndGetCurrentNetworkType reads it again (on every connectivity broadcast).
 */
public class NetworkUtil {

    /**
     * Network kinds; getType() is the key of the kind in the image size and quality settings, and
     * getCode() the number the update check sends.
     */
    public enum NetworkType {
        /**
         * The codes 0 to 5 follow the declaration order, but ordinal() is never used, so a new
         * constant must be given its own code.
         */
        NETWORK_NONE("none", 0),
        NETWORK_WIFI("wifi", 1),
        NETWORK_2G("2g", 2),
        NETWORK_3G("3g", 3),
        NETWORK_4G("4g", 4),
        /** Connected, but not known as one of the above (another transport or mobile generation). */
        NETWORK_UNKNOWN("unknown", 5);

        /**
         * The type strings are lower case and unique, so they can serve as lookup keys.
         */
        private final String type;
        private final int code;

        NetworkType(String type, int code) {
            this.type = type;
            this.code = code;
        }

        public String getType() {
            return type;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The type last stored in CachedVariables, or the one the device reports now if none is
     * stored yet.
     */
    public static NetworkType getCurrentType() {
        // This is null until updateAndGetCurrentNetworkType has stored a value.
        NetworkType type = LadygoApp.getApp().getCachedVariables().getCurrentNetworkType();
        // The fallback is not stored, so each call before the first update reads the device again.
        return type != null ? type : readType(LadygoApp.getApp());
    }

    /**
     * Reads the type the device reports now and stores it as the current one.
     */
    public static NetworkType updateAndGetCurrentNetworkType() {
        NetworkType type = readType(LadygoApp.getApp());
        // NETWORK_NONE is stored too, so getCurrentType then reports offline instead of falling
        // back to a live read.
        LadygoApp.getApp().getCachedVariables().setCurrentNetworkType(type);
        return type;
    }

    /**
     * The current type as the number the update check sends.
     */
    public static int getNetWorkType() {
        // For example, on LTE the cached NETWORK_4G gives 4, and before any update a device with
        // no connection gives 0.
        return getCurrentType().getCode();
    }

    public static boolean isNetWorkConnected() {
        // This delegates wholly to NetworkUtils and is not checked against readType's isConnected
        // test.
        return NetworkUtils.isConnectInternet(LadygoApp.getApp());
    }

    /**
     * True when there is an active network that can be used (connected or connecting).
     */
    public static boolean isNetWorkAvailable() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(LadygoApp.getApp());
        // isAvailable is also true while a network is still connecting, so this can return true
        // while readType returns NETWORK_NONE.
        return info != null && info.isAvailable();
    }

    public static boolean isWifi() {
        // This reads the device live and ignores the cached type, so it can disagree with
        // getCurrentType until the next update.
        return readType(LadygoApp.getApp()) == NetworkType.NETWORK_WIFI;
    }

    private static NetworkType readType(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        // A network that is only connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any type that is neither wifi nor mobile, ethernet for example, is classed as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // The mobile subtype is mapped to a generation; for example, HSPA gives NETWORK_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR and IWLAN are counted as 4g, since there is no separate kind above 4g.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_4G;
            // Any subtype not listed, NETWORK_TYPE_UNKNOWN included, gives NETWORK_UNKNOWN even
            // though the network is connected.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
