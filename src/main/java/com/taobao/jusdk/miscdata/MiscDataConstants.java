/*
 * Shared string constants for the misc data module. The loader passes ENCODING_UTF8 to URLDecoder
 * when decoding values from the server. The remaining constants name asset locations and keys for
 * specific entries.
 */
package com.taobao.jusdk.miscdata;

public class MiscDataConstants {

    public static final String ENCODING_UTF8 = "UTF-8";

    /** misc data default data assert folder name */
    public static final String MISCDATA_DEFAULT_ASSERT_FOLDER_NAME = "misc_default/";
    public static final String MISCDATA_SAVE_TRAFFIC_ASSERT_FILENAME = "Global_SaveTraffic";

    /** misc data sdk version */
    public static final String MISCDATA_VERSION = "2.8.0";

    public static final String MISC_SWITCH_KEY_AUTOLOGIN = "autoLogin";
    public static final String MISC_SWITCH_KEY_ONTIME = "onTime";
    public static final String MISC_SWITCH_KEY_SPDY = "useSpdy";
    public static final String MISC_SWITCH_KEY_URLSUFFIX = "urlSuffix";

    public static final String SPLASH_URL_KEY = "imgUrl";
    public static final String SPLASH_DURATION_KEY = "duration";
}
