/*
 * Response for removing collected items; getData carries no payload.
 */
package com.taobao.ladygo.android.model.collect.delete;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
    @Override
    public Object getData() {
        return null;
    }
}
