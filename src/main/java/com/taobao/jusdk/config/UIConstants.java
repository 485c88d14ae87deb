/*
 * KEY_TODAY_ALL_ID is built from KEY_TODAY_ALL and comes out as "frontCatId:-1;".
 */
package com.taobao.jusdk.config;

public class UIConstants {

    public static final String KEY_TODAY_ALL = "-1";
    public static final String KEY_TODAY_ALL_ID = "frontCatId:" + KEY_TODAY_ALL + ";";

    /** 登录界面 */
    public static final int REQUEST_CODE_LOGIN_ACTIVITY = 30001;
}
