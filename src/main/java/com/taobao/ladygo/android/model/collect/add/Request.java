/*
 * Describes the com.taobao.mcl.fav.addCollect version 2.0 call, sent as POST for one itemId with
 * favType "1".
 */
package com.taobao.ladygo.android.model.collect.add;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class Request extends BaseNetRequest implements CachableRequest {

    /**
     * API_NAME String com.taobao.mcl.fav.addCollect
     */
    public String API_NAME = "com.taobao.mcl.fav.addCollect";
    /**
     * favType String 1
     */
    public String favType = "1";
    /**
     * VERSION String 2.0
     */
    public String VERSION = "2.0";
    /**
     * NEED_ECODE Boolean true
     */
    public boolean NEED_ECODE = true;
    /**
     * NEED_SESSION Boolean true
     */
    public boolean NEED_SESSION = true;
    /**
     * itemId String
     */
    public String itemId;

    public String getCacheKey() {
        // Joins name and version with no separator, giving "com.taobao.mcl.fav.addCollect2.0";
        // itemId and favType are not part of the key.
        return this.API_NAME + this.VERSION;
    }

    @Override
    public String methodType() {
        return MethodEnum.POST.getMethod();
    }
}
