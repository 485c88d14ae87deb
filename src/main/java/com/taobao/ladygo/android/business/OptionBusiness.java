/*
 * Builds and sends network requests through BaseBusiness.startRequest. Each public method fills
 * one model Request and delegates to a private overload that also takes the request type.
 * startRequest gets that type code (851 to 857), the request, the caller's listener and the
 * Response class used to parse the reply, so one listener can tell results apart by code. Only the
 * home-page option call sets an expiry time before it starts its request.
 */
package com.taobao.ladygo.android.business;

import android.content.Context;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.util.ExpiredTime;
import com.taobao.ladygo.android.model.minisite.option.get.Request;
import com.taobao.ladygo.android.model.minisite.option.get.Response;

/**
 * 一些操作的封装
 */
public class OptionBusiness extends BaseBusiness {

    /** 小站页面 */
    public static final int GET_MINISITE_OPTION = 851;
    /** 首页的商品分类 */
    public static final int GET_INDEX_OPTION = 852;

    /** 获取购物袋数量 */
    public static final int GET_CART_COUNT = 853;

    /** SKU获取 */
    public static final int GET_SKU_OPTION = 854;

    /** 加入购物车 */
    public static final int ADD_CART_OPTION = 855;

    /** 加入收藏 */
    public static final int ADD_COLLECT_OPTION = 856;

    /** 删除收藏 */
    public static final int DEL_COLLECTS_OPTION = 857;

    /** index biz type */
    public static final String INDEX_BIZTYPE = "1";
    /** minisite biz type */
    public static final String MINISITE_BIZTYPE = "2";


    /**
     * Context and listener go straight to BaseBusiness, which owns them for every request this
     * instance starts.
     */
    public OptionBusiness(Context context, IBusinessListener businessListener) {
        super(context, businessListener);
    }

    /** 用于小站页面 */
    private void getMinisiteOption(String bizType, String optStr, INetListener netListener, int requestType) {
        // The caller's biz type is copied into the request, so the public overload chooses between
        // home ("1") and mini-site ("2").
        Request req = new Request();
        req.bizType = bizType;// 1:首页 2：小站
        req.optStr = optStr;
        
        // The request type passed first is the code the listener sees with the result, here
        // GET_MINISITE_OPTION from the public overload.
        startRequest(requestType, req, netListener, Response.class);
    }

    /** 小站页面 */
    public void getMinisiteOption(String optStr, INetListener netListener) {
        // Fixes the biz type to MINISITE_BIZTYPE and the code to 851, so callers only supply
        // optStr and a listener.
        getMinisiteOption(MINISITE_BIZTYPE, optStr, netListener, GET_MINISITE_OPTION);

    }

    /** 首页 */
    public void getIndexOptionWithCache(String optStr, INetListener netListener, ExpiredTime expiredTime) {
        getIndexOptionWithCache(optStr, netListener, GET_INDEX_OPTION, expiredTime);

    }

    /** 首页的商品分类 */
    private void getIndexOptionWithCache(String optStr, INetListener netListener, int requestType, ExpiredTime expiredTime) {
        // The home-page option call uses the index model package rather than the minisite one,
        // with its own Request and Response classes.
        com.taobao.ladygo.android.model.index.option.get.Request req = new com.taobao.ladygo.android.model.index.option.get.Request();
        req.optStr = optStr;
        req.bizType = INDEX_BIZTYPE;// 1:首页 2：小站
        // The expiry is set on this business object before startRequest, so it is in place when
        // the request starts; no other method here sets it.
        setExpiredTime(expiredTime);
        startRequest(requestType, req, netListener, com.taobao.ladygo.android.model.index.option.get.Response.class);
    }

    /** 获取购物袋数量 */
    public void getCartCountOption(String userId, INetListener listener) {
        // The public overload fixes the code to GET_CART_COUNT (853).
        getCartCountOption(userId, listener, GET_CART_COUNT);
    }

    private void getCartCountOption(String userId, INetListener listener, int type) {
        com.taobao.ladygo.android.model.cart.count.Request request = new com.taobao.ladygo.android.model.cart.count.Request();
        request.userId = userId;
        // The reply is parsed into the cart count Response model and delivered under the code
        // passed in.
        startRequest(type, request, listener, com.taobao.ladygo.android.model.cart.count.Response.class);
    }

    /** SKU获取 */
    public void getSkuOption(String userId, String itemId, INetListener listener) {
        // The public overload fixes the code to GET_SKU_OPTION (854).
        getSkuOption(userId, itemId, listener, GET_SKU_OPTION);
    }

    private void getSkuOption(String userId, String itemId, INetListener listener, int type) {
        com.taobao.ladygo.android.model.sku.Request request = new com.taobao.ladygo.android.model.sku.Request();
        request.userId = userId;
        request.itemId = itemId;
        // Both user id and item id are sent as given; neither is checked for null or empty here.
        startRequest(type, request, listener, com.taobao.ladygo.android.model.sku.Response.class);
    }

    /** 加入购物车 */
    public void addCartOption(String itemId, String skuId, int quantity, INetListener listener) {
        // The public overload fixes the code to ADD_CART_OPTION (855).
        addCartOption(itemId, skuId, quantity, listener, ADD_CART_OPTION);
    }

    private void addCartOption(String itemId, String skuId, int quantity, INetListener listener, int type) {
        com.taobao.ladygo.android.model.cart.addBag.Request request = new com.taobao.ladygo.android.model.cart.addBag.Request();
        request.itemId = itemId;
        request.skuId = skuId;
        // The quantity is passed through unchecked, so zero or negative values reach the request
        // as they are.
        request.quantity = quantity;

        startRequest(type, request, listener, com.taobao.ladygo.android.model.cart.addBag.Response.class);
    }

    /** 加入收藏 */
    public void addCollectOption(String itemId, INetListener listener) {
        // The public overload fixes the code to ADD_COLLECT_OPTION (856).
        addCollectOption(itemId, listener, ADD_COLLECT_OPTION);
    }

    private void addCollectOption(String itemId, INetListener listener, int type) {
        com.taobao.ladygo.android.model.collect.add.Request request = new com.taobao.ladygo.android.model.collect.add.Request();
        request.itemId = itemId;

        startRequest(type, request, listener, com.taobao.ladygo.android.model.collect.add.Response.class);
    }

    /** 删除收藏 */
    public void delCollectsOption(String itemId, INetListener listener) {
        // The public overload fixes the code to DEL_COLLECTS_OPTION (857).
        delCollectsOption(itemId, listener, DEL_COLLECTS_OPTION);
    }

    private void delCollectsOption(String itemIds, INetListener listener, int type) {
        com.taobao.ladygo.android.model.collect.delete.Request request = new com.taobao.ladygo.android.model.collect.delete.Request();
        // The single string the caller passes is stored unchanged in the request's itemIds field.
        request.itemIds = itemIds;

        startRequest(type, request, listener, com.taobao.ladygo.android.model.collect.delete.Response.class);
    }
}
