package android.taobao.apirequest;

/**
 * Settings of the API requests the SDK sends.
 */
public class ApiRequestMgr {

    private static volatile int sSampleFrequency = 1;

    /**
     * Sets how often API requests are sampled for statistics: one in every frequency requests
     * (1 samples every request).
     */
    public static void setSampleFrequency(int frequency) {
        sSampleFrequency = frequency;
    }
}
