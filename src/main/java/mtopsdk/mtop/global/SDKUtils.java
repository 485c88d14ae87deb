/*
 * Holds the process-wide ttid that Mtop.instance(context, ttid) sets and MtopBuilder falls back
 * to.
 */
package mtopsdk.mtop.global;

/**
 * Process-wide values of the network SDK.
 */
public class SDKUtils {

    /**
     * Volatile so a ttid registered on one thread is seen by calls on others. It stays null until
     * registered, and then no ttid parameter is sent.
     */
    private static volatile String sTtid;

    /**
     * Sets the channel id (ttid) sent with calls whose builder was given none.
     */
    public static void registerTtid(String ttid) {
        sTtid = ttid;
    }

    public static String getTtid() {
        return sTtid;
    }
}
