/*
 * Holds intent and broadcast action strings shared across the app.
 */
package com.taobao.ladygo.android.config;

public class IntentActionNames {

    /**
     * 更新底部tab
     */
    public static final String ACTION_JU_UPDATE_TABBAR = "ACTION_JU_UPDATE_TABBAR";

    /**
     * 修改早间早安广告(下载完图片后发此广播)
     */
    public static final String ACTION_JU_UPDATE_SPLASH = "ACTION_JU_UPDATE_SPLASH";
    /**
     * 凌晨增量下载图片
     */
    public static final String ACTION_JU_DOWNLOAD_PIC = "ACTION_JU_DOWNLOAD_PIC";
    /**
     * 登录成功
     */
    public static final String ACTION_JU_LOGIN_SUCCESS = "login";
    /**
     * 更新icon(每小时下载完图片后发此广播)
     */
    public static final String ACTION_JU_UPDATE_ICONS = "ACTION_JU_UPDATE_ICONS";
    /**
     * Used as the action of the collection reminder intent in both setAlarm and cancelAlarm;
     * because the action takes part in PendingIntent matching, changing this value would stop
     * cancel from finding alarms scheduled under the old one.
     */
    public static final String ACTION_LG_SHOUCANG_NOTIFY = "ju_shoucang_notify";
}
