/*
 * Gathers the keys under which extras are put into and read from intents, grouped by feature with
 * divider comments. Each constant is only a name: the type of value stored under it is set by
 * whichever code calls putExtra, and the reader must use the matching getter.
 */
package com.taobao.ladygo.android.config;

public class IntentExtraNames {
    //============================ webView ================================
    //浏览器打开url
    public static final String WEBVIEW_OPEN_URL = "entry_url";
    public static final String WEBVIEW_HTML_CONTENT = "html_content";
    public static final String WEBVIEW_TITLE = "title";
    public static final String WEBVIEW_isLoadWithOverviewMode = "isLoadWithOverviewMode";
    public static final String WEBVIEW_isUseWideViewPort = "isUseWideViewPort";
    //============================ dialog =================================
    public static final String DIALOG_TITLE = "dialog_title";
    public static final String DIALOG_CONTENT = "dialog_content";
    public static final String DIALOG_POSITIVE = "dialog_positive";
    public static final String DIALOG_NEGATIVE = "dialog_negative";

    //============================ appUpdate ===============================
    public static final String APP_UPDATE_INFO = "update_info";

    //============================ 订单 ===========================
    public static final String ORDER_PRE_ORDER = "ORDER_PRE_ORDER";
    /**
     * The order keys use their own names as values, so a key seen in an intent maps straight back
     * to its constant.
     */
    public static final String ORDER_JUORDERMO = "ORDER_JUORDERMO";
    public static final String ORDER_BIZ_ORDER_ID = "ORDER_BIZ_ORDER_ID";
    public static final String ORDER_PARENT_ID = "ORDER_PARENT_ID";
    public static final String ORDER_RESULT_WINDOW_TITLE = "ORDER_RESULT_WINDOW_TITLE";
    public static final String DELIVER_ID = "DELIVER_ID";
    public static final String ADDING_ADDRESS = "ADDING_ADDRESS";

    public static final String DIRECT_CHANGE_ADDRESS = "DIRECT_CHANGE_ADDRESS"; // 直接吊起选择地址
    public static final String SELECTING_ADDRESS = "SELECTING_ADDRESS";    // 首先吊起选择地址弹窗
    public static final String ITEM_DETAIL_INFO_EXTRA = "ITEM_DETAIL_INFO_EXTRA";

    //============================ 地址管理 ===========================
    public static final String ADDRESS_INFO = "ADDRESS_INFO";

    //============================ 首页tab ===========================
    public static final String MAINJUMP_TAB_CID = "MAINJUMP_TAB_CID";
    public static final String MAINJUMP_TAB_IDX = "MAINJUMP_TAB_IDX";

    //============================ 活动团 ===========================
    public static final String JOIN_GROUP_TYPE = "JOIN_GROUP_TYPE";

    //============================ 支付及支付结果 ===========================
    public static final String PAY_RESULT_PREORDER = "PAY_RESULT_PREORDER";
    public static final String TRADE_DETAIL_URL = "TRADE_DETAIL_URL";

    //==========================  交易面板  ==============================
    public static final String ITEM_ID = "item_id";
    /**
     * Carries the long start time on the reminder alarm intent. Extras are not part of
     * PendingIntent identity, so under FLAG_UPDATE_CURRENT a later alarm with the same request
     * code replaces this value instead of adding a second intent.
     */
    public static final String ONLINE_START_TIME = "online_start_time";
}
