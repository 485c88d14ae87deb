/*
 * Wraps an OptionItemMo as the response body, and getData hands back that same object.
 * OptionItemMo has no toString of its own, so it prints in Object's default form.
 */
package com.taobao.ladygo.android.model.minisite.optionitem.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

    public OptionItemMo data;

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
