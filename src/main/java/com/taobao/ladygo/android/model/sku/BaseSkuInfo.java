/*
 * Pairs a SKU id with a quantity, both set through the constructor and read through the getters.
 * The fields are also public, so code can change them directly.
 */
package com.taobao.ladygo.android.model.sku;

/**
 *  Sku Info Vo
 */
public class BaseSkuInfo {
    /**
     * Sku Id
     */
    public String mSkuId;
    /**
     * Quantity
     */
    public int mQuantity;

    public BaseSkuInfo(String skuId, int quantity) {
        this.mSkuId = skuId;
        this.mQuantity = quantity;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public String getSkuId() {
        return mSkuId;
    }
}
