/*
 * Describes the mtop.trade.addBag version 3.0 call, sent as POST and carrying item, SKU and
 * quantity, with a cache key built from API name and version only.
 */
package com.taobao.ladygo.android.model.cart.addBag;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

import mtopsdk.mtop.domain.MethodEnum;

public class Request extends BaseNetRequest implements CachableRequest {

    /**
     * API_NAME String
     */
    public String API_NAME = "mtop.trade.addBag";
    /**
     * VERSION String "3.0"
     */
    public String VERSION = "3.0";
    /**
     * NEED_ECODE Boolean true
     */
    public boolean NEED_ECODE = true;
    /**
     * NEED_SESSION Boolean false
     */
    public boolean NEED_SESSION = false;
    /**
     * itemId String
     */
    public String itemId;
    /**
     * skuId String
     */
    public String skuId;
    /**
     * quantity Integer
     */
    public Integer quantity;

    @Override
    public String getCacheKey() {
        // The parts are joined without a separator, giving "mtop.trade.addBag3.0"; itemId, skuId
        // and quantity do not change the key.
        return this.API_NAME + this.VERSION;
    }

    @Override
    public String methodType() {
        return MethodEnum.POST.getMethod();
    }
}
