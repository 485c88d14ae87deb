/*
 * Wraps a CollectItemMo page of collected items, returned by getData.
 */
package com.taobao.ladygo.android.model.collect.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {


    public CollectItemMo data;

    @Override
    public Object getData() {
        return data;
    }
}
