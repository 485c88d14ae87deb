/*
 * Robolectric test that drives a connectivity change receiver through a sequence of active
 * networks and checks which of them reach its listener. A helper builds shadow NetworkInfo objects
 * that carry a type, a type name and a connected flag. The test swaps each one into the shadow
 * ConnectivityManager, calls init once, then calls onReceive after each swap, while the listener
 * records every type name it is handed.
 */
package org.garnevio.android.library.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    /**
     * Builds a NetworkInfo whose detailed state is CONNECTED or DISCONNECTED to match connected,
     * with subtype 0 and marked available either way; e.g. network(TYPE_MOBILE, "MOBILE", false)
     * is available but disconnected.
     */
    private static NetworkInfo network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected);
        // the shadow leaves the type name unset; a device fills it in
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    @Test
    public void notifiesOnlyWhenConnectedTypeChanges() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        final List<String> seen = new ArrayList<String>();
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
        receiver.addListener(new OnConnectionChangeListener() {
            @Override
            public void onConnectionChange(Context context, String type, String subtype) {
                // Only the type argument is recorded and subtype is dropped, so the assertion
                // below compares type names alone.
                seen.add(type);
            }
        });
        // The same extra-less intent is reused for every broadcast, so the only thing the test
        // changes between calls is the shadow's active network.
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        // init runs after WIFI has been made the active network, so it starts with a connected
        // WIFI network in place.
        receiver.init(app);
        receiver.onReceive(app, intent);        // same network: no call
        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        receiver.onReceive(app, intent);        // offline: ignored
        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        receiver.onReceive(app, intent);        // back on the same network: no call
        cm.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
        receiver.onReceive(app, intent);        // changed: one call

        // ArrayList.toString joins entries as "[a, b]", so this requires exactly two listener
        // calls over init and the four broadcasts, with WIFI recorded before MOBILE.
        assertEquals("[WIFI, MOBILE]", seen.toString());
    }
}
