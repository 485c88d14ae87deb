/*
 * Feature names for MtopSetting.setMtopFeatureFlag, which ignores every flag here.
 */
package mtopsdk.mtop.features;

/**
 * Optional client features the app declares through MtopSetting.
 */
public class MtopFeatureManager {

    public enum MtopFeatureEnum {
        SUPPORT_RELATIVE_URL
    }
}
