/*
 * One SKU of an item: its id, price, quantity kept as text, a property string and its
 * property-value pairs.
 */
package com.taobao.ladygo.android.model.sku;

import java.io.Serializable;
import java.util.ArrayList;

public class TeSkuMo implements Serializable{

    public String skuId;
    public String price;
    public String propertyString;

    public String quantity;

    public ArrayList<TeItemPVTO> itemPVTOList;

}
