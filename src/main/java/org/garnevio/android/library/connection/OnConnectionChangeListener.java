package org.garnevio.android.library.connection;

import android.content.Context;

/**
 * Told by {@link ConnectionChangeReceiver} when the connected network changes.
 */
public interface OnConnectionChangeListener {

    /**
     * @param type    the network's type name, e.g. "WIFI" or "MOBILE"
     * @param subtype the network's subtype name, e.g. "LTE"; "" when it has none
     */
    void onConnectionChange(Context context, String type, String subtype);
}
