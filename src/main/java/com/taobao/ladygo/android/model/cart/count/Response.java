/*
 * Carries the cart count as a CountMo, exposed through getData and printed by toString.
 */
package com.taobao.ladygo.android.model.cart.count;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

    public CountMo data;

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
