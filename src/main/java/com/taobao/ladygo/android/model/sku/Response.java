/*
 * Wraps a SkuMo as the response body and returns it from getData. toString prints SkuMo in
 * Object's default form.
 */
package com.taobao.ladygo.android.model.sku;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

    public SkuMo data;

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{" +
                "data=" + data +
                '}';
    }
}
