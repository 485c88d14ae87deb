/*
 * Callback that receives a chosen SKU id, its info text and an amount.
 */
package com.taobao.ladygo.android.ui.minisite.sku;

public interface SkuAddCartListener {

    public void onAddCartClick(String skuId, String skuInfoText, int amount);
}
