/*
 * Reads the active network from ConnectivityManager and reduces it to a lower-case type name.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

    /**
     * The kind of the active connection: "wifi", "mobile" (or another type's name), or "none"
     * when there is none.
     */
    public static String getNetConnType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // For example, a type name of WIFI gives wifi and MOBILE gives mobile.
        return info.getTypeName().toLowerCase();
    }
}
