/*
 * Describes a call to the SKU lookup API for one item and supplies the cache key for its result.
 */
package com.taobao.ladygo.android.model.sku;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request extends BaseNetRequest implements CachableRequest {

    public String API_NAME = "mtop.tmh.sku.get";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String userId;
    public String itemId;

    @Override
    public String getCacheKey() {
        // userId is left out, so every user asking for the same item gets the same key: itemId
        // "42" gives "mtop.tmh.sku.get1.042".
        return API_NAME + VERSION + itemId;
    }
}
