/*
 * Forwards network changes to registered listeners, passing the two entries of the network state
 * array. Calling init captures the starting state and notifies listeners once. After that,
 * onReceive notifies only while connected and only when either entry differs from the last
 * recorded state, then records the new state.
 */
package org.garnevio.android.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

import org.garnevio.android.utils.NetworkUtils;

/**
 * 网络变化的Intent接收器
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private Vector<OnConnectionChangeListener> listeners = new Vector<OnConnectionChangeListener>();
    private String[] lastNetworkState = null;

    /**
     * Returns the receiver so additions can be chained; null listeners and ones already present
     * are ignored.
     */
    public ConnectionChangeReceiver addListener(OnConnectionChangeListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
        return this;
    }


    public void removeListener(OnConnectionChangeListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public void init(Context context) {
        if (context != null) {
            lastNetworkState = NetworkUtils.getNetworkState(context);
            if (lastNetworkState != null) {
                for (OnConnectionChangeListener listener : listeners) {
                    listener.onConnectionChange(context,
                            lastNetworkState[0],
                            lastNetworkState[1]);
                }
            }
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // Broadcasts while disconnected are ignored and the last state is kept, so reconnecting to
        // the same network is not reported.
        if (context != null && NetworkUtils.isConnectInternet(context)) {
            String[] networkState = NetworkUtils.getNetworkState(context);
            if (networkState != null) {
                if (lastNetworkState != null) {
                    // Both entries must match for the broadcast to be dropped; a change in either
                    // one alone notifies listeners.
                    if (lastNetworkState[0].equals(networkState[0])
                            && lastNetworkState[1].equals(networkState[1])) {
                        return;
                    }
                }
                for (OnConnectionChangeListener listener : listeners) {
                    listener.onConnectionChange(context, networkState[0],
                            networkState[1]);
                }
                // Recorded after notifying, so the next broadcast is compared with the state
                // listeners last saw.
                lastNetworkState = networkState;
            }
        }
    }
}
