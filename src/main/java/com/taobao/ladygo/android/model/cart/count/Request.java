/*
 * Describes the mtop.tmh.cart.count.get version 1.0 call for a userId; methodType is not
 * overridden here.
 */
package com.taobao.ladygo.android.model.cart.count;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request extends BaseNetRequest implements CachableRequest {
    /**
     * API_NAME = mtop.tmh.cart.count.get
     */
    public String API_NAME = "mtop.tmh.cart.count.get";
    /**
     * VERSION = 1.0
     */
    public String VERSION = "1.0";
    /**
     * NEED_ECODE Boolean false
     */
    public boolean NEED_ECODE = false;
    /**
     * NEED_SESSION Boolean false
     */
    public boolean NEED_SESSION = false;
    /**
     * userId String
     */
    public String userId;

    @Override
    public String getCacheKey() {
        // Yields "mtop.tmh.cart.count.get1.0" whatever userId holds.
        return this.API_NAME + this.VERSION;
    }
}
