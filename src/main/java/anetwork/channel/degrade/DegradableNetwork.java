/*
 * Adds nothing to HttpNetwork: the constructor passes the context on, so every send runs
 * HttpNetwork.syncSend.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.http.HttpNetwork;

/**
 * The network that falls back to plain HTTP when no persistent link can carry a request. This
 * build has no persistent link, so every request goes over HTTP.
 */
public class DegradableNetwork extends HttpNetwork {

    public DegradableNetwork(Context context) {
        super(context);
    }
}
