/*
 * A plain holder of strings that the app fills in and passes to WindVaneSDK.init; every field
 * starts out null.
 */
package android.taobao.windvane.config;

/**
 * What the app tells the web container about itself and the device.
 */
public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
}
