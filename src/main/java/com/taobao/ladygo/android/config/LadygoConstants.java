/*
 * Holds the keys for login authorization requests, fixed help and terms page addresses, and the
 * identifiers used for hotpatch setup.
 */
package com.taobao.ladygo.android.config;

public class LadygoConstants {
    //get login auth
    public static final String KEY_AUTH_CODE = "auth_code";
    public static final String KEY_APP_ID = "app_id";

    //URL
    //使用协议
    public static final String URL_COPYRIGHT = "http://act.mall.example/go/rgn/mobile/jma_update.php";
    //帮助中心
    public static final String URL_HELP = "http://act.mall.example/go/rgn/mobile/jmad_help.php";
    //============================ HotPatch Path ================================
    public static final String HOTPATCH_GROUP = "android_ladygo_hotpatch";
    public static final String HOTPATCH_SOURCE_APP = "Lgapp-initHotpatch";
}
