/*
 * Accepts the setup calls an app makes before its first request and ignores them, so callers
 * compile and run unchanged.
 */
package mtopsdk.mtop.intf;

import mtopsdk.mtop.features.MtopFeatureManager.MtopFeatureEnum;

/**
 * Settings the app makes before its first call. Calls are not signed and carry no feature
 * header in this build, so these have no effect.
 */
public class MtopSetting {

    /** Indexes of the app key in the security store, for online and for daily calls. */
    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
    }

    /**
     * Both the feature and the flag are discarded; nothing reads them later.
     */
    public static void setMtopFeatureFlag(MtopFeatureEnum feature, boolean open) {
    }
}
