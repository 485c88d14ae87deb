/*
 * Builds paged list requests and one marketing request through BaseBusiness.startRequest. Each
 * request is tagged with a code from 901 to 904 and paired with its Response class, so a shared
 * listener can tell results apart. The paged calls copy the page number and page size straight
 * into the request. The marketing call adds the user's id and nick only while the login session is
 * valid.
 */
package com.taobao.ladygo.android.business;

import android.content.Context;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.ladygo.android.model.minisite.optionitem.get.Request;
import com.taobao.ladygo.android.model.minisite.optionitem.get.Response;
import com.taobao.ladygo.android.utils.StringUtil;
import com.taobao.login4android.Login;

/**
 * 一些操作的封装
 */
public class OptionItemBusiness extends BaseBusiness {

    /**
     * Codes 901 to 904 are passed as the request type to startRequest and identify which call a
     * result belongs to.
     */
    public static final int GET_MINISITE_OPTION_ITEM = 901;
    public static final int GET_INDEX_OPTION_ITEM = 902;

    public static final int GET_COLLECT_OPTION_ITEM = 903;

    public static final int GET_OPTION_MARKETING_ITEM = 904;

    /** index biz type */
    public static final String INDEX_BIZTYPE = "2";
    /** minisite biz type */
    public static final String MINISITE_BIZTYPE = "2";

    public OptionItemBusiness(Context context, IBusinessListener businessListener) {
        super(context, businessListener);
    }

    /** 获取小站商品列表 */

    private void getMinisiteOptionItem(String bizType, String optStr, int currentPage, int pageSize, INetListener netListener, int requestType) {
        // Page number and size are copied without range checks, so the caller decides paging.
        Request req = new Request();
        req.bizType = bizType;// 1:首页 ：1：页面内容 2：小站内容
        req.optStr = optStr;
        req.currentPage = currentPage;
        req.pageSize = pageSize;

        startRequest(requestType, req, netListener, Response.class);
    }

    /** 获取小站商品列表。业务类型：2小站 */
    public void getMinisiteOptionItem(String optStr, int currentPage, int pageSize, INetListener netListener) {
        // Fixes the biz type to MINISITE_BIZTYPE ("2") and the code to 901.
        getMinisiteOptionItem(MINISITE_BIZTYPE, optStr, currentPage, pageSize, netListener, GET_MINISITE_OPTION_ITEM);

    }

    /** 获取首页商品列表。业务类型：2小站 */
    private void getIndexOptionItem(String bizType, String optStr, int currentPage, int pageSize, INetListener netListener, int requestType) {
        // The home-page item list uses the optionminisite model classes, not the minisite
        // optionitem ones.
        com.taobao.ladygo.android.model.index.optionminisite.get.Request req = new com.taobao.ladygo.android.model.index.optionminisite.get.Request();
        req.bizType = bizType;// 1:首页 ：1：页面内容 2：小站内容
        req.optStr = optStr;
        req.currentPage = currentPage;
        req.pageSize = pageSize;

        startRequest(requestType, req, netListener, com.taobao.ladygo.android.model.index.optionminisite.get.Response.class);
    }

    /** 获取首页商品列表。业务类型：2小站 */
    public void getIndexOptionItem(String optStr, int currentPage, int pageSize, INetListener netListener) {
        // This passes MINISITE_BIZTYPE; INDEX_BIZTYPE holds the same value "2", so the request is
        // identical either way.
        getIndexOptionItem(MINISITE_BIZTYPE, optStr, currentPage, pageSize, netListener, GET_INDEX_OPTION_ITEM);
    }

    /** 我的收藏 */
    private void getCollectOptionItem(int currentPage, int pageSize, INetListener netListener, int requestType) {
        // The collection list sends only paging fields, with no biz type or user id set in the
        // request.
        com.taobao.ladygo.android.model.collect.get.Request req = new com.taobao.ladygo.android.model.collect.get.Request();
        req.currentPage = currentPage;
        req.pageSize = pageSize;

        startRequest(requestType, req, netListener, com.taobao.ladygo.android.model.collect.get.Response.class);
    }

    /** 我的收藏 */
    public void getCollectOptionItem(int currentPage, int pageSize, INetListener netListener) {
        getCollectOptionItem(currentPage, pageSize, netListener, GET_COLLECT_OPTION_ITEM);
    }

    /** 获取营销信息 */
    public void getOptionMarketing(INetListener listener) {
        // Unlike the other calls, this one starts its request directly with
        // GET_OPTION_MARKETING_ITEM and has no private overload.
        com.taobao.ladygo.android.model.index.optionMarketing.get.Request req = new com.taobao.ladygo.android.model.index.optionMarketing.get.Request();
        // Without a valid session the request goes out with its default userId and userNick.
        if(Login.checkSessionValid()){
            String userId = Login.getUserId();
            // An empty id is skipped, but a non-numeric one makes Long.parseLong throw
            // NumberFormatException out of this method.
            if(!StringUtil.isEmpty(userId))
                req.userId =Long.parseLong(userId);
            // The nick is set whenever the session is valid, even when the user id was empty and
            // skipped.
            req.userNick = Login.getNick();
        }
        startRequest(GET_OPTION_MARKETING_ITEM, req, listener, com.taobao.ladygo.android.model.index.optionMarketing.get.Response.class);
    }


}
