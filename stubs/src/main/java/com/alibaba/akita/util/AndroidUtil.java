// Stand-in for the Akita library's AndroidUtil: the network check, through the tree's NetworkUtils.
package com.alibaba.akita.util;

import android.content.Context;

import org.garnevio.android.utils.NetworkUtils;

public class AndroidUtil {

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean networkStatusOK(Context context) {
        return NetworkUtils.isConnectInternet(context);
    }
}
