/*
 * Receives connectivity broadcasts, refreshes the network type held by NetworkUtil on each one,
 * and reports the outcome to an optional callback as Wi-Fi connected, mobile connected or
 * connection closed. A shutdown broadcast is always reported as closed. Only connected types are
 * written to the app's cached variables as the last network type.
 */
package com.taobao.ladygo.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.utils.NetworkUtil;

public class ConnectionStateChangeListener extends BroadcastReceiver {
    private static final String TAG = ConnectionStateChangeListener.class.getSimpleName();

    /**
     * May be null; every dispatch checks it, so the receiver still refreshes and records the
     * network type without a callback.
     */
    private OnConnectionChangeListener onConnectionChangeListener;

    public ConnectionStateChangeListener(OnConnectionChangeListener onConnectionChangeListener) {
        this.onConnectionChangeListener = onConnectionChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // On shutdown the type is still refreshed, but its value is ignored and closed is reported
        // whatever the actual state.
        if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            NetworkUtil.updateAndGetCurrentNetworkType();
            if (onConnectionChangeListener != null) {
                onConnectionChangeListener.onConnectionClosed();
            }
            return;
        }
        NetworkUtil.NetworkType t = NetworkUtil.updateAndGetCurrentNetworkType();

        switch (t) {
            case NETWORK_NONE:
                if (onConnectionChangeListener != null) {
                    onConnectionChangeListener.onConnectionClosed();
                }
                break;
            case NETWORK_WIFI:
                if (onConnectionChangeListener != null) {
                    onConnectionChangeListener.onWifiConnected();
                }
                // The last network type is stored only for connected types, so after NETWORK_NONE
                // it keeps the previous connected value.
                LadygoApp.getApp().getCachedVariables().setLastNetworkType(t);
                break;
            case NETWORK_4G:
            case NETWORK_3G:
            case NETWORK_2G:
                if (onConnectionChangeListener != null) {
                    onConnectionChangeListener.onMobileConnected();
                }
                LadygoApp.getApp().getCachedVariables().setLastNetworkType(t);
                break;
            // Any other type is neither reported nor stored.
            default:
                break;
        }
    }

    public interface OnConnectionChangeListener {
        public void onWifiConnected();

        public void onMobileConnected();

        public void onConnectionClosed();
    }
}
