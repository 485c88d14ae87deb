package mtopsdk.mtop.intf;

import java.util.EnumSet;
import java.util.Set;

import mtopsdk.mtop.features.MtopFeatureManager.MtopFeatureEnum;

/**
 * Settings the app makes before its first call. Calls are not signed and carry no feature
 * header in this build, so these are only recorded.
 */
public class MtopSetting {

    /** Indexes of the app key in the security store, for online and for daily calls. */
    private static volatile int sOnlineAppKeyIndex = 0;
    private static volatile int sDailyAppKeyIndex = 0;

    private static final Set<MtopFeatureEnum> sFeatures = EnumSet.noneOf(MtopFeatureEnum.class);

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        sOnlineAppKeyIndex = onlineIndex;
        sDailyAppKeyIndex = dailyIndex;
    }

    public static synchronized void setMtopFeatureFlag(MtopFeatureEnum feature, boolean open) {
        if (open) {
            sFeatures.add(feature);
        } else {
            sFeatures.remove(feature);
        }
    }
}
