package android.taobao.apirequest;

/**
 * Settings of the API requests the SDK sends. No statistics are kept in this build, so they have
 * no effect.
 */
public class ApiRequestMgr {

    /**
     * Sets how often API requests are sampled for statistics: one in every frequency requests
     * (1 samples every request).
     */
    public static void setSampleFrequency(int frequency) {
    }
}
