/*
 * Collects the string constants used to route scheme requests. These are the action values naming
 * where a request goes, the ju_type and ju_data keys with short data codes, and the keys read from
 * the JSON object carried in ju_data. The values are plain strings matched by text, so any sender
 * and reader of a request must agree on the same value.
 */
package com.taobao.ladygo.android.config;

public class Contexts {
    /**
     * scheme action value
     */
    public static final String ACTION_WEBVIEW_OPEN_URL = "ACTION_WEBVIEW_OPEN_URL";
    public static final String ACTION_WEBVIEW_OPEN_NATIVE = "ACTION_WEBVIEW_OPEN_NATIVE";
    public static final String ACTION_GROUP_ON = "ACTION_GROUP_ON";
    public static final String ACTION_BROWSER_OPEN_URL = "ACTION_BROWSER_OPEN_URL";
    public static final String ACTION_SCAN = "ACTION_SCAN";//处理扫描结果的分享
    public static final String ACTION_JUTOU = "ACTION_JUTOU";
    public static final String ACTION_JUMINGPIN = "ACTION_JUMINGPIN";
    public static final String ACTION_COMMON_NATIVE_LIST = "ACTION_COMMON_NATIVE_LIST";
    public static final String ACTION_JUJIAZHUANG = "ACTION_JUJIAZHUANG";
    public static final String ACTION_OPEN_ITEM_LIST = "ACTION_OPEN_ITEM_LIST";
    public static final String ACTION_OPEN_ITEM_DETAIL = "ACTION_OPEN_ITEM_DETAIL";
    public static final String ACTION_TEMPLATE = "ACTION_TEMPLATE";
    public static final String ACTION_ONTIME_JU = "ACTION_ONTIME_JU";
    /**
     * JU_TYPE
     */
    public static final String JU_TYPE = "ju_type";
    public static final String JU_DATA = "ju_data";
    /**
     * DATA is an alias holding the same string as JU_DATA, so code using either name reads the
     * same key.
     */
    public static final String DATA = JU_DATA;
    public static final String DATA_ZDJ = "zdj";
    public static final String DATA_JUTOU = "jt";
    public static final String DATA_SM = "sm";//二维码

    /**
     * JU_DATA JSONObject keys
     */
    public static final String KEY_URL = "url";
    public static final String KEY_MSG = "msg";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ITEMLIST_TYPE = "item_list_type";
    public static final String KEY_ITEMLIST = "item_list";
    public static final String KEY_ITEMLIST_INFO = "item_list_info";
    public static final String KEY_MAP = "key_map";
    public static final String KEY_CATEGOTY_OPRSTR = "cateoptStr";
    public static final String KEY_GO_TO_DETAIL = "go_detail";
    /**
     * The JSON key text is the short "id", unlike the item_id column and extra names.
     */
    public static final String KEY_ITEM_ID = "id";
}
