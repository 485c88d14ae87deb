/*
 * Gathers constants shared across modules: buy-way codes, page addresses, intent, bundle and
 * preference keys, activity request codes and a default flag. All are static final primitives or
 * strings. The compiler inlines such values into the classes that use them, so dependent code must
 * be rebuilt after a value changes.
 */
package com.taobao.ladygo.android;

/**
 * ------------------------------------------------------ <br>
 * JUSP各模块通用的常量存储在这 <br>
 * ------------------------------------------------------ <br>
 */
@SuppressWarnings("SpellCheckingInspection")
public class JuConstants {

    /**
     * USERTRACK EXINFO
     */
    public static class BuyWay {
        /**
         * -1 lies outside the 0 and 1 used by the app and wap codes, which keeps the neutral case
         * distinct.
         */
        public static final int BUY_WAY_NOR = -1;
        public static final int BUY_WAY_APP = 0;
        public static final int BUY_WAY_WAP = 1;
    }

    public static final String URL_COPYRIGHT = "https://www.shop.example/rules/mtp.htm";
    public static final String URL_HELP = "https://help.shop.example/mobile/help.php";
    public static final String JOIN_US_URL = "https://jobs.shop.example/recruitment-animation.php ";

    public static final String APP_UPDATE_INFO = "update_info";

    public static final String KEY_GO_HOME_INDEX = "go_home_index";

    public static final String KEY_URLS = "urls";

    public static final String KEY_APP_ID = "app_id";

    public static final String KEY_AUTH_CODE = "auth_code";

    public static final String KEY_DATA = "data";

    public static final String KEY_JU_ITEM = "ju_item";

    public static final String KEY_ITEM_ID = "id";

    public static final String KEY_ITEM_TYPE = "itemtype";

    public static final String KEY_BRAND_CODE = "bcode";

    /**
     * String values "yes" and "no" (with NO_ACTION_BAR) pass as a flag saying whether a page shows
     * an action bar.
     */
    public static final String WITH_ACTION_BAR = "yes";

    public static final String NO_ACTION_BAR = "no";

    /**
     * 标识是否被打扰过
     */
    public static final String EXINFO_ANNOY = "annoy";

    /**
     * 详情页首次展示收藏， 跳转不滚动,标记用户首次打开收藏header点击关闭后，下次在进入收藏，详情定位到关闭位置
     */
    public static final int SCROLL_TO_BOTTOM = 1;
    /**
     * Pairs with SCROLL_TO_BOTTOM = 1; the sign gives the scroll direction.
     */
    public static final int SCROLL_TO_TOP = -1;
    public static final String DETAIL_FIRST_CANCEL_SHOU_CANG = "detail_first_cancel_shou_cang";
    public static final String DETAIL_FIRST_DISPLAY_SHOU_CANG = "detail_first_display_shou_cang";

    public static final String SHOU_CANG_ENTER_COUNT = "shou_cang_enter_count";

    public static final String HAS_ENTERED_SHOU_CANG = "has_entered_shou_cang";

    public static final String ACTION_TAB = "com.taobao.ju.android.action.TAB";

    public static final String BUNDLE_KEY_FROM_LIST_TYPE = "fromListType";

    public static final String HOTPATCH_GROUP = "android_jhs_hotpatch";
    /**
     * 红点节点
     */
    public static final String RED_NODE_MY = "red_node_my";
    /**
     * requestCode
     */
    public static final int REQUEST_CODE_TAB_MAIN_ACTIVITY = 9000;
    /**
     * The request codes run 9000, 9001 and 9002. Each must stay distinct so a result can be
     * matched to the request that started it.
     */
    public static final int REQUEST_CODE_WEBVIEW_UPLOAD = 9001;
    public static final int REQUEST_CODE_WEBVIEW_UPLOAD_5 = 9002;

    /**
     * 收藏header 关闭点击过一次，表示点击过一次
     */
    public static final String SHOU_CANG_HEADER_CLOSE_CLICKED = "shou_cang_header_close_clicked";
    /**
     * false means the shortcut is not closed. CachedVariables.initAll uses this value when no
     * status has been stored.
     */
    public static final boolean CLOSE_SHORTCUT_DEFAULT_STATUS = false; // 默认需要插入桌面快捷方式
}
