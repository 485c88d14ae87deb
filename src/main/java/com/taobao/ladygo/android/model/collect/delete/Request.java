/*
 * Describes the com.taobao.mcl.fav.delCollects version 1.0 call, sent as POST with favType "1";
 * itemIds is a single String field.
 */
package com.taobao.ladygo.android.model.collect.delete;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class Request extends BaseNetRequest implements CachableRequest {

    /**
     * API_NAME = com.taobao.mcl.fav.delCollects
     */
    public String API_NAME = "com.taobao.mcl.fav.delCollects";
    /**
     * favType String 1
     */
    public String favType = "1";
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
     * itemIds String
     */
    public String itemIds;

    @Override
    public String getCacheKey() {
        // Gives "com.taobao.mcl.fav.delCollects1.0" for every request, whatever itemIds holds.
        return this.API_NAME + this.VERSION;
    }

    @Override
    public String methodType() {
        return MethodEnum.POST.getMethod();
    }

}
