/*
 * Defines the string keys used in tracking and page-parameter maps. Each constant carries the key
 * text, which getName and toString both return. parse maps a key text back to its constant. The
 * convertParam helpers look up one key in a parameter map and copy its value into an Intent or a
 * Bundle under a name the caller chooses, picking the put method from the value's runtime type.
 */
package com.taobao.jusdk.usertrack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.taobao.jusdk.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * UT调用所需参数
 */
public enum ParamType {

    /** JTrack解析所得的 JTrackParams*/
    PARAM_TRACK_PARAMS("trackParams"),
    /** 跳转页面后, 当前Activity所具有的额外的参数*/
    PARAM_PAGE_PARAMS("_pageParams"),
    /** 真实的页面名, 当UT无法获取 Activity 正确名字时使用*/
    PARAM_PAGE_NAME("_pageName"),
    /**当前页面页面名*/
    PARAM_JU_PAGE("JuPage"),
    /**当前页面区域模块*/
    PARAM_JU_BLOCK("JuBlock"),
    /**当前页面点击事件操作相关*/
    PARAM_JU_CTRL("JuCtrl"),
    /**当前页面位置相关*/
    PARAM_JU_POS("JuPos"),
    /**ID集合*/
    PARAM_IDS("ids"),
    /** item id*/
    PARAM_ITEM_ID("item_id"),
    /** item name*/
    PARAM_ITEM_NAME("item_name"),
    /** JU item id*/
    PARAM_JU_ID("ju_id"),
    /** JU item name*/
    PARAM_JU_NAME("ju_name"),
    /** 对象id*/
    PARAM_OBJECT_ID("object_id"),
    /**对象名称*/
    PARAM_OBJECT_NAME("object_name"),
    /**对象类型*/
    PARAM_OBJECT_TYPE("object_type"),
    /** 刷新翻页位置*/
    PARAM_PAGER_POS("pager_pos"),
    /**位置*/
    PARAM_POS("pos"),
    /**图片id*/
    PARAM_POS_ID("pos_id"),
    /**图片名称*/
    PARAM_POS_NAME("pos_name"),
    /**点击图片期望跳转的页面*/
    PARAM_POS_NEED("pos_need"),
    /**类目*/
    PARAM_CATEGORY("category"),
    /**类目 ID */
    PARAM_CATEGORY_ID("category_id"),
    /**类目 名称*/
    PARAM_CATEGORY_NAME("category_name"),
    /**活动 ID*/
    PARAM_EVENT_ID("event_id"),
    /**活动 名称*/
    PARAM_EVENT_NAME("event_name"),
    /**品牌 ID*/
    PARAM_BRAND_ID("brand_id"),
    /**品牌名称*/
    PARAM_BRAND_NAME("brand_name"),
    /**品牌分类*/
    PARAM_BRAND_CAT("brand_cat"),
    /**可见列表*/
    PARAM_SHOW("show"),
    /**不可见列表*/
    PARAM_HIDE("hide"),
    /**被检查列表*/
    PARAM_CHECK("check"),
    /**对象的类型*/
    PARAM_TYPE("type"),
    /** 点击动作行为*/
    PARAM_ACTION("action"),
    /** 城市*/
    PARAM_CITY("city"),
    /** 区域字段*/
    PARAM_AREA("area"),
    /** 区域 id*/
    PARAM_AREA_ID("area_id"),
    /** 区域 名称*/
    PARAM_AREA_NAME("area_name"),
    /** 排序字段*/
    PARAM_SORT("sort"),
    /** 距离*/
    PARAM_DISTANCE("distance"),
    /** 排序类型  id*/
    PARAM_SORT_TYPE("sort_type"),
    /** 排序类型  名称*/
    PARAM_SORT_NAME("sort_name"),
    /** 二级位置*/
    PARAM_SUB_POS("sub_pos"),
    /** url*/
    PARAM_URL("url"),
    /** spm url*/
    PARAM_SPM_URL("spm-url"),
    /** 页面title*/
    PARAM_TITLE("title"),
    /** 当前平台ID*/
    PARAM_PLATFORM_ID("platform_id"),
    /** Splash图片地址*/
    PARAM_SPLASH_IMAGE("splash_image"),
    /** Splash时长*/
    PARAM_SPLASH_DURATIOIN("splash_duration"),
    /** 订单号*/
    PARAM_ORDER_ID("order_id"),
    /**box ID*/
    PARAM_BOX_ID("box_id"),
    /**box 名称*/
    PARAM_BOX_NAME("box_name"),
    /**页面标识*/
    PARAM_BOX_PAGE_KEY("box_page_key"),
    /**数据组名*/
    PARAM_BOX_PAGE_DATA_GROUPNAME("box_page_data_groupname"),
    /**数据标识*/
    PARAM_BOX_PAGE_DATA_KEY("box_page_data_key"),
    /** 接口名*/
    PARAM_BOX_PAGE_API("api_name"),
    /** 接口版本*/
    PARAM_BOX_PAGE_VERSION("version"),
    /** banner类型*/
    PARAM_BANNER_TYPE("banner_type"),
    /** 标签*/
    PARAM_TAG("tag"),
    /** 查询类型*/
    PARAM_QUERY_TYPE("query_type"),
    /** 图片集合*/
    PARAM_IMGS("imgs"),
    /** 选项字符串*/
    PARAM_OPT_STRING("opt_string"),
    /** 页码*/
    PARAM_PAGER("pager"),
    /** 总数*/
    PARAM_TOTAL("total"),
    /** 时间*/
    PARAM_TIME("time"),
    /** 名称 */
    PARAM_NAME("name"),
    /** 状态 */
    PARAM_STATUS("status"),
    /** 错误码*/
    PARAM_CODE("code"),
    /** 错误信息*/
    PARAM_MESSAGE("message"),
    /** 错误信息*/
    PARAM_ERROR("error"),
    /** 评论标签索引*/
    PARAM_COMMENT_ATTRIBUTE("comment_tagIndex"),
    /** 包含页面额外信息*/
    PARAM_BUNDLE("bundle"),
    /** 关键字*/
    PARAM_KEYWORD("keyword"),
    /** 列表类型 */
    PARAM_LIST_TYPE("list_type"),
    /** 消息Id */
    PARAM_MESSAGE_ID("message_id"),
    /** 消息类型Id */
    PARAM_MESSAGE_TYPE_ID("message_type_id"),
    PARAM_MD("md"),
    /** Minisite ID */
    PARAM_MINISITE_ID("minisite_id"),
    /** skuId */
    PARAM_SKU_ID("sku_id"),
    /** 数量 */
    PARAM_QUANTITY("quantity"),
    /** 页面属性字符串 */
    PARAM_PROPERTY_STRING("property_string"),
    /** 是否选中 */
    PARAM_SELECTED("selected");

    /**
     * The key text, for example "url" for PARAM_URL. It is set once by the constructor.
     */
    private String name;

    private ParamType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the key text rather than the constant name, so string concatenation and
     * String.valueOf produce "url", not "PARAM_URL".
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * 根据传入的字符串信息, 返回ParamType | null <br/> null代表无匹配的type
     * @param name
     * @return
     */
    public static ParamType parse(String name) {
        // Null or empty input returns null at once. Otherwise all constants are scanned in
        // declaration order with a case-sensitive equals, so "URL" matches nothing and returns
        // null.
        if (! StringUtil.isEmpty(name)) {
            ParamType[] arr = ParamType.values();
            for (ParamType type : arr) {
                if (name.equals(type.getName())) {
                    return type;
                }
            }
        }
        return null;
    }

    public static void convertParam(Intent intent, Map<String, Object> params, ParamType paramType, String valueName, Class<? extends Serializable> cls){
        // A null map, a missing key, or a value that matches neither check leaves the intent
        // unchanged.
        if (params==null) return ;
        if(params.containsKey(paramType.getName())){
            Object obj =  params.get(paramType.getName());

            // A value of the caller's Serializable class is added through the Serializable
            // putExtra. Any other Parcelable goes through the Parcelable putExtra, and all other
            // values, including a null value, are dropped.
            if(cls.isInstance(obj)){
                intent.putExtra(valueName,cls.cast(obj));
            }else if (obj instanceof Parcelable){
                intent.putExtra(valueName,(Parcelable)obj);
            }
        }
    }

    public static void convertParam(Bundle intent, Map<String, Object> params, ParamType paramType, String valueName){
        // Same lookup as the Intent version, but the Bundle method is chosen by the value's
        // runtime type, and unmatched values are skipped.
        if (params==null) return ;
        if(params.containsKey(paramType.getName())){
            Object obj =  params.get(paramType.getName());

            // Boxed Integer, Boolean, Float and Double are checked before Serializable, so they
            // are stored as typed Bundle values, not as Serializable. Likewise, String is tested
            // before CharSequence, so it is stored with putString.
            if(obj instanceof Integer){
                intent.putInt(valueName, (Integer)obj);
            }else if(obj instanceof Boolean){
                intent.putBoolean(valueName, (Boolean)obj);
            }else if(obj instanceof String){
                intent.putString(valueName, (String) obj);
            }else if(obj instanceof CharSequence){
                intent.putCharSequence(valueName, (CharSequence) obj);
            }else if(obj instanceof Float){
                intent.putFloat(valueName, (Float) obj);
            }else if(obj instanceof Double){
                intent.putDouble(valueName, (Double) obj);
            }else if(obj instanceof Serializable){
                intent.putSerializable(valueName, (Serializable) obj);
            }else if(obj instanceof Parcelable){
                intent.putParcelable(valueName,(Parcelable)obj);
            }else if(obj instanceof String[]){
                intent.putStringArray(valueName, (String[])obj);
            }else if(obj instanceof int[]){
                intent.putIntArray(valueName, (int[])obj);
            }else if(obj instanceof boolean[]){
                intent.putBooleanArray(valueName, (boolean[])obj);
            }else if(obj instanceof double[]){
                intent.putDoubleArray(valueName, (double[])obj);
            }else if(obj instanceof float[]){
                intent.putFloatArray(valueName, (float[])obj);
            }
        }
    }
}
