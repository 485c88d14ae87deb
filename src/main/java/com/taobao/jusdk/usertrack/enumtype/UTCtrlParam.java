/*
 * Maps each tracked control or event constant to user-tracking parameters read from the assets
 * file ut_ctrl_mapper.properties. The file is loaded lazily into one static Properties cache
 * shared by every constant. Each constant's mapper key plus ".s" or ".d" selects an entry, and its
 * comma-separated value is parsed into a key/value map. The static methods take a constant and
 * return a fresh map: empty when the constant is null or has no entry. The instance methods
 * delegate to them or read the raw static string.
 */
package com.taobao.jusdk.usertrack.enumtype;

import com.taobao.jusdk.Ju;
import com.taobao.jusdk.usertrack.PropUtil;
import com.taobao.jusdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 控件抽象列表 UT map
 * <p/>
 * 注意:
 * 1)此 enum 的每个元素属性需要在 assets/ut_ctrl_mapper.properties 里有对应的映射
 * 2)映射由 “枚举名.s” 或者 “枚举名.d" 组成, s 与 d 的区别是静态与动态.
 *   "s" 表示静态参数, "d" 表示动态参数.
 *   值为逗号分隔的 key=value 或 key 列表.
 */
public enum UTCtrlParam {

    //----------------------全局事件点start ---------------//

    //全局事件点的页面名统一处理，项目各处均可调用
    EVENT,
    /**
     * 非法签名的http请求统计开始
     */
    ILLEGEAL_SIGN_HTTP_INVOKE,


    //--------------------- 安卓热修复 start -------------------//
    /**
     * 安卓热修复成功率
     */
    ANDROID_HOTPATCH_SUCCESS,

    ANDROID_HOTPATCH_ERROR,
    //--------------------- 安卓热修复 end -------------------//

    //----------api----------------------------------
    API,
    //----------控件----------------------------------
    /**
     * 控件
     * BtnCtrl
     */
    BTN,
    TAB,

    /**
     * 列表思路,例如 MainActivity.onListItemClick
     */
    LIST,

    /**
     * 分类
     */
    CATEGORY,

    MENU,

    /**
     * (系统统计)落地页访问次数，统计落地页
     */

    URL,

    /**
     * H5分享到QQ宝等
     */
    SHARE,

    UPDATE,

    /**
     * 盒子某系统分发统计
     */
    BOXSYS,

    /**
     * 盒子某系统分发页面统计
     */
    BOX_PAGE,
    /**
     * 盒子页面中位盒子列表的页面
     */
    BOX_PAGE_LIST,
    /**
     * 盒子页面顶部的 banner
     */
    BOX_PAGE_BANNER,

    /**
     * 盒子页面里 banner下 中文：折扣 | 清仓 | 最新 ，对应 英文： discount | clear | new
     */
    BOX_PAGE_LIST_TYPE_SWITCH,

    /**
     * 弹框页面
     */
    DIALOG,

    WINDVANE,

    /**
     * 精简模式定制化
     */
    //精简主页面定制化
    TAB_JRT, TAB_SHT, TAB_PPT, TAB_JBP, TAB_WD,

    //精简主页---聚双head部分
    JRT_BTN_QUICK, JRT_BTN_QUICK_CATEGORY, JRT_BTN_QUICK_LINK, JRT_BTN_BANNER,
    JRT_BTN_BOXSYS, JRT_CARD_ZDQ,
    //精简主页---聚双  其他list items
    JRT_LIST, JRT_LIST_BTN,

    //精简主页---品牌特卖
    SHT_BTN_BANNER, SHT_BTN_CATEGORY, SHT_BTN_BOXSYS,
    SHT_BTN_City,
    SHT_BTN_Area,
    SHT_BTN_Sort,
    SHT_BTN_QUICK,
    SHT_LIST,

    //精简主页-精品特卖
    PPT_TAB, PPT_BTN_BANNER, PPT_LIST, PPT_DETAIL_LIST,

    //精简主页---精选宝贝
    JBP_BTN_Refresh, JBP_BTN_Search,
    JBP_BTN_JuMinPing, JBP_BTN_LiangFanTuan,//主推区
    JBP_BTN_JuJiaZhuang, JBP_BTN_ZhengDianJu,//家装 整点抢购
    JBP_BTN_LvYouTuan, JBP_BTN_JuTou,//旅游团 聚头等舱
    JBP_BTN_JuMeiZhuang, JBP_BTN_JuMuYing, JBP_BTN_SaoMa,//聚美妆 聚母婴 扫码

    //精简主页-精选主题
    JT_TAB, JT_TAB_BTN, JT_BTN_LIKE, JT_LIST, JMP_LIST, TAG_LIST, JJZ_LIST, ZDJ_Today, ZDJ_Tomorrow,FORCAST_LIST,COMMON_LIST,

    //精简主页-我
    WD_BTN_Setting, WD_BTN_ShouCang, WD_BTN_LiuLanLiShi, WD_BTN_WoDeDingDan,
    WD_BTN_WoDeZuiAi, WD_BTN_ChouJiangDan, WD_BTN_XiaoXiTongZhi, WD_BTN_KaiTuanTiXing,
    WD_BTN_YuXiaDan, WD_BTN_Login,

    //精简主页--设置
    SETTING_BTN_About, SETTING_BTN_About_Copyright, SETTING_BTN_About_Eggshell,
    SETTING_BTN_Help, SETTING_BTN_Guide, SETTING_BTN_Push, SETTING_BTN_Cache,
    SETTING_BTN_SaveTrafficMode, SETTING_BTN_ShakeSwitch, SETTING_BTN_Update,
    SETTING_BTN_Feedback, SETTING_BTN_Taobao_Helper, SETTING_BTN_Share, SETTING_BTN_Logout,

    //精简主页--商品详情页
    ITEMDETAIL_BTN_Back, ITEMDETAIL_BTN_ImageList, ITEMDETAIL_BTN_Comment,
    ITEMDETAIL_BTN_Recommend, ITEMDETAIL_BTN_Params, ITEMDETAIL_BTN_TuWenXiangQing,
    ITEMDETAIL_BTN_Share, ITEMDETAIL_BTN_ZhengDianJuJoin,
    ITEMDETAIL_BTN_NormalJoin, ITEMDETAIL_BTN_KaiTuanTiXing,
    ITEMDETAIL_BTN_Like, ITEMDETAIL_BTN_ImageLarge, ITEMDETAIL_BTN_Map,
    ITEMDETAIL_BTN_Tel, ITEMDETAIL_BTN_QuanBuFenDian, ITEMDETAIL_BTN_Coupon,
    ITEMDETAIL_BTN_CouponFloatView, ITEMDETAIL_BTN_Detail,
    COMMENT_LIST,

    //精简主页--订单
    ORDER_LIST, ORDERDETAIL_BTN_Detail, ORDERDETAIL_BTN_Share,
    ORDERDETAIL_BTN_Tel, ORDERDETAIL_BTN_Map, ORDERDETAIL_BTN_AllShop,
    ORDERDETAIL_BTN_Buy,

    //精简主页--下订单
    ORDERSUBMIT_BTN, ORDERSUBMIT_BTN_Buy, ORDERSUBMIT_BTN_CreateOrder,
    ORDERSUBMIT_BTN_BuildOrder, ORDERSUBMIT_BTN_AdjustBuildOrder,
    ORDERSUBMIT_BTN_ChangeAddress,

    //精简主页--选购页
    SHOP_LIST,
    JSC_LIST,
    JSC_TAB,
    RECOMMEND_LIST,
    SEARCH_LIST, SEARCH_BTN_ChangeList, SEARCH_BTN_Clear,
    SEARCH_HISTORY_LIST, MESSAGEBOX_LIST,

    /**
     * 首页
     */
    SYP_BTN_CATEGORY, SYP_LIST, SYP_LIST_LOAD, SYP_LIST_BANNER,
    SYP_LIST_HEADER_GUESS, SYP_LIST_HEADER_PRICE, SYP_LIST_HEADER_BANNER,
    SYP_LIST_HEADER_SESSION_INDICATOR,
    SYP_LIST_HEADER_SESSION_CONTENT, SY_MY_PROFILE_ENTER, SY_MY_CART_ENTER,

    /**
     * 我的
     */
    WD_BTN_LOGIN, WD_BTN_SETTINGS, WD_BTN_QuanBuDingDan, WD_BTN_ShouHuoDiZhi,
    WD_BTN_KuaiDiFuWu, WD_BTN_ZhengPinBaoZhang, WD_BTN_ShouHouFuWu,
    WD_BTN_YiJianFanKui, WD_BTN_KeFuDianHua, WD_BTN_KeFuDianHua_CALL,

    /**
     * 店铺馆
     */
    MINISITE_BTN_ShaiXuan, MINISITE_BTN_PaiXu,
    MINISITE_BTN_YouHuo, MINISITE_BTN_ShaiXuanTiaoMu, MINISITE_BTN_PaiXuTiaoMu,
    MINISITE_LIST, MINISITE_LIST_LOAD, MINISITE_MY_PROFILE_ENTER,
    MINISITE_MY_CART_ENTER,
    MINISITE_BTN_COLLECT,
    MINISITE_BTN_CART,
    MINISITE_SKU_ADD_CART,
    MINISITE_SKU_CLOSE,
    MINISITE_SKU_NUM_PLUS,
    MINISITE_SKU_NUM_MINUS,
    MINISITE_SKU_PROPERTY_STRING,

    /**
     * 商品收藏夹
     */

    COLLECT_BTN_EDIT,
    COLLECT_BTN_DELETE,
    COLLECT_BTN_CANCEL,
    COLLECT_BTN_SELECT_ALL,
    COLLECT_BTN_SELECT,
    COLLECT_BTN_CLICK;

    /** 静态参数 后缀*/
    private static final String PARAM_POSTFIX_STATIC = ".s";
    /** 动态参数 后缀*/
    private static final String PARAM_POSTIFX_DYNAMIC = ".d";
    /** key*/
    private static final String PARAM_PREFIX = "UT";

    /** 映射文件名称*/
    private static final String USERTRACK_NAME_MAPPER = "ut_ctrl_mapper.properties";

    /** 公共UT参数 映射*/
    private static Properties mCtrlParams;


    /**
     * 构造函数, 将枚举名称 保存到 mMapperKey 中, 以备后续的 getStaticStr 等方法调用
     */
    private UTCtrlParam() {
        // toString() is not overridden in this enum, so the key equals the constant name. For
        // example, BTN gets "BTN", and its file entries are "BTN.s" and "BTN.d".
        mMapperKey = toString();
    }

    /**
     * 当前枚举的映射名称,用于从  USERTRACK_NAME_MAPPER 映射文件获取公共 UT 参数。
     */
    private String mMapperKey;

    /**
     * 返回此枚举关联的 静态参数
     */
    public static Map<String, String> getStaticParams(UTCtrlParam param) {
        // The result is always a new non-null map, so a null param or a missing ".s" entry gives
        // an empty map rather than null.
        Map<String, String> ret = new HashMap<String, String>();
        if (param != null) {
            // 这个的 key 与文件里的控件要加一个 .s
            String propStaticKey = param.mMapperKey + PARAM_POSTFIX_STATIC;
            // This can be null when no context is available yet; loadParams treats a null
            // Properties as "no entry".
            Properties ctrlProperties = loadProperties();

            // loadParams returns null for a missing or empty entry, hence the null check before
            // putAll.
            Map<String, String> staticParams = loadParams(ctrlProperties, propStaticKey);
            if (staticParams != null) {
                ret.putAll(staticParams);
            }
        }
        return ret;

    }


    /**
     * 返回此枚举关联的 动态参数
     */
    public static Map<String, String> getDynamicParams(UTCtrlParam param) {
        Map<String, String> ret = new HashMap<String, String>();
        if (param != null) {
            //这个的 key 与文件里的控件要加一个 .d
            String propDynamicKey = param.mMapperKey + PARAM_POSTIFX_DYNAMIC;
            // Like the static case, a null or empty mapping just leaves ret empty.
            Properties ctrlProperties = loadProperties();// 从文件获取以 .d 结尾的 UT param

            Map<String, String> dynamicParams = loadParams(ctrlProperties, propDynamicKey);
            if (dynamicParams != null) {
                ret.putAll(dynamicParams);
            }
        }
        return ret;

    }
    /**
     * 返回此枚举关联的 静态和动态参数总和
     */
    public static Map<String, String> getAllParams(UTCtrlParam param){

        // Static and dynamic entries are merged into one map, and both are read from the same
        // cached Properties.
        Map<String, String> ret = new HashMap<String, String>();
        if (param != null) {

            String propStaticKey = param.mMapperKey + PARAM_POSTFIX_STATIC;// 从文件获取以 .s 结尾的 UT param
            String propDynamicKey = param.mMapperKey + PARAM_POSTIFX_DYNAMIC;// 从文件获取以 .d 结尾的 UT param

            Properties ctrlProperties = loadProperties();

            Map<String, String> staticParams = loadParams(ctrlProperties, propStaticKey);
            Map<String, String> dynamicParams = loadParams(ctrlProperties, propDynamicKey);

            if (staticParams != null) {
                ret.putAll(staticParams);
            }

            // Dynamic values are put after static ones, so a key present in both keeps the dynamic
            // value. For example, "BTN.s=a=1" and "BTN.d=a=2" give a=2.
            if (dynamicParams != null) {
                ret.putAll(dynamicParams);
            }
        }
        return ret;
    }

    private static Map<String, String> loadParams(Properties properties, String key) {

        // Returns null in three cases: properties is null, the key is absent, or its value is
        // empty. Otherwise it returns a newly built map, so callers never share or change the
        // cached Properties.
        if (properties != null && properties.containsKey(key)) {
            String propValue = properties.getProperty(key);
            if (!StringUtil.isEmpty(propValue)) {
                // 根据逗号分割, 可以得到多个 key-value 键值对
                String[] param = propValue.split(",");
                Map<String, String> staticParams = new HashMap<String, String>();
                for (int i=0; i<param.length; i++){
                    if (param[i] != null && param[i].contains("=")) {
                        // The segment is split on every "=", but only the first two parts are
                        // kept. "a=b=c" stores a→b, while "a=" splits to a single element and is
                        // skipped by the length check.
                        String[] keyValue = param[i].split("=");
                        if (keyValue != null && keyValue.length > 1) {
                            staticParams.put(keyValue[0], keyValue[1]);// 存入映射表
                        }
                    } else {
                        // A segment with no "=" becomes a key with an empty value. For example,
                        // "BTN.s=a=1,b" gives {a=1, b=""}, and a repeated key keeps the later
                        // segment's value.
                        staticParams.put(param[i], "");
                    }
                }

                return staticParams;
            }
        }

        return null;
    }

    private static Properties loadProperties() {
        // Loaded at most once per process after the first success; every constant and every getter
        // reuses this cache.
        if (mCtrlParams == null) {
            try {
                // When the Ju instance or its context is null, nothing is cached and null is
                // returned, so a later call tries the load again.
                if(Ju.getInstance() != null && Ju.getInstance().getContext() != null){
                    mCtrlParams =  PropUtil.loadConfig(Ju.getInstance().getContext(), Ju
                            .getInstance().getContext().getAssets().open(USERTRACK_NAME_MAPPER));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The empty fallback is not stored in mCtrlParams, so each later call retries
                // reading the asset.
                return new Properties();// 若捕获到异常, 则返回一个空的 Properties
            }
        }
        return mCtrlParams;
    }


    /**
     * 将静态参数配置以 String 返回
     */
    public String getStaticStr(){
        Properties ctrlProperties = loadProperties();
        // A null or empty mapping yields "". Otherwise getProperty returns null when "name.s" is
        // absent, so callers can receive null here.
        if (ctrlProperties != null && ctrlProperties.size() > 0) {
            // Unlike getStaticParams, this returns the unparsed value, for example "a=1,b".
            String propKey = this.mMapperKey + PARAM_POSTFIX_STATIC;
            // 从映射文件里获取 枚举名.s 对应的配置值
            String propValue = ctrlProperties.getProperty(propKey);
            return propValue;
        }
        return "";
    }

    /**
     * 返回此枚举的静态参数 Map
     */
    public Map<String, String> getStatic() {
        // Goes through the static method, so the same parsing and empty-map rules apply.
        return getStaticParams(this);// 调用本类的另一个 静态方法
    }
    /**
     * 返回此枚举的动态参数 Map
     */
    public Map<String, String> getDynamic() {
        return getDynamicParams(this);
    }

    /**
     * 获取映射 Key
     */
    public String getMapperKey() {
        return mMapperKey;
    }

}
