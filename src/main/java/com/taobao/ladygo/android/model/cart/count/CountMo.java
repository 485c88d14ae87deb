/*
 * Payload of the cart count response, holding one long result.
 */
package com.taobao.ladygo.android.model.cart.count;

public class CountMo {

    public long result;
}
