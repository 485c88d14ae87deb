/*
 * Two public static strings that callers may read or reassign.
 */
package com.taobao.jusdk.config;

public class LaiwangConfig {
    public static String sJuhuasuan = "YOUR_LAIWANG_APP_ID";
    public static String sJuhuasuanS = "YOUR_LAIWANG_APP_SECRET";
}
