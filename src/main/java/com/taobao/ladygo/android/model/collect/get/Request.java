package com.taobao.ladygo.android.model.collect.get;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * POST request for one page of favorites, selected by currentPage and pageSize.
 */
public class Request extends BaseNetRequest implements CachableRequest {

    /**
     * API_NAME String mtop.tmh.favorite.get
     */
    public String API_NAME = "mtop.tmh.favorite.get";
    /**
     * VERSION String 1.0
     */
    public String VERSION = "1.0";
    /**
     * NEED_ECODE Boolean true
     */
    public boolean NEED_ECODE = true;
    /**
     * NEED_SESSION Boolean true
     */
    public boolean NEED_SESSION = true;
    /**
     * currentPage Int
     */
    public int currentPage;
    /**
     * pageSize Int
     */
    public int pageSize;

    @Override
    public String getCacheKey() {
        // Page index and page size follow, each after '_': page 1 of size 20 gives
        // "mtop.tmh.favorite.get1.0_1_20".
        return this.API_NAME + this.VERSION + "_" + this.currentPage + "_" + this.pageSize;
    }

    @Override
    public String methodType() {
        return MethodEnum.POST.getMethod();
    }

}
