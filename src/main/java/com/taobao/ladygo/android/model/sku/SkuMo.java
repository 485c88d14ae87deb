/*
 * SKU data for one item, with counts kept as strings and one TeSkuMo per SKU.
 */
package com.taobao.ladygo.android.model.sku;

import java.util.ArrayList;

public class SkuMo {

    public String itemId;
    public String allowBuyNum;
    public String quantity;

    public ArrayList<TeSkuMo> teSkuList;
}
