/*
 * String constants used as SharedPreferences file names and keys. Each value equals its constant's
 * name, except the three splash keys, whose values drop the SETTING_ prefix. Stored data is found
 * by the string value, not the constant name, so changing a value means entries already written
 * under the old string are no longer found.
 */
package com.taobao.jusdk.config;

public class SharedPrefNames {

    /*--------------SharedPreference Key--------------*/
    public static final String SP_LOGIN_NAME = "SP_LOGIN_NAME"; //用户登录名称
    public static final String RECEIVE_MOBILE = "RECEIVE_MOBILE"; //用户手机号--for登录

    public static final String SP_CACHED_VARIABLES = "SP_CACHED_VARIABLES";
    public static final String CACHED_VARIABLES_CATEGORY_SCORES = "CACHED_VARIABLES_CATEGORY_SCORES";
    /**
     * These *_NOTIFY values are different strings from SETTING_SAVE_TRAFFIC_MODE and
     * SETTING_SHAKE_SWITCH below, so they address separate entries even where the same file is
     * used.
     */
    public static final String SETTING_SAVE_TRAFFIC_MODE_NOTIFY = "SETTING_SAVE_TRAFFIC_MODE_NOTIFY";
    public static final String SETTING_SHAKE_SWITCH_NOTIFY = "SETTING_SHAKE_SWITCH_NOTIFY";
    public static final String SETTING_RECEIVE_MSG_MODE = "SETTING_RECEIVE_MSG_MODE";

    // APP设置

    public static final String SP_SETTING = "SP_SETTING";
    public static final String SETTING_SAVE_TRAFFIC_MODE = "SETTING_SAVE_TRAFFIC_MODE"; //流量节省模式
    public static final String SETTING_SHAKE_SWITCH = "SETTING_SHAKE_SWITCH";// 摇一摇开关
    public static final String SETTING_SPLASH_URL = "SPLASH_URL"; //闪屏图片URL
    public static final String SETTING_SPLASH_DURATION = "SPLASH_DURATION"; //单张闪屏时长
    public static final String SETTING_SPLASH_FILENAME = "SPLASH_FILENAME"; //闪屏图片文件名称
    public static final String CLOSE_SHORTCUT_STATUS = "CLOSE_SHORTCUT_STATUS";
    public static final String SETTING_ISOPENED = "SETTING_ISOPENED"; //设置引导有没有打开过
    public static final String MINISITE_ISOPENED = "MINISITE_ISOPENED"; //收藏引导有没有打开过
    public static final String SP_TEMAI_GUIDE = "SP_TEMAI_GUIDE";//插卡引导SP_TEMAI_GUIDE

    public static final String SP_APPLIED_COUPON = "SP_APPLIED_COUPON";//我的优惠券
}
