/*
 * One property-and-value pair of a SKU, holding both ids and display texts, plus an alias text for
 * the value.
 */
package com.taobao.ladygo.android.model.sku;

import java.io.Serializable;

public class TeItemPVTO implements Serializable {

    public String propertyId;
    public String valueId;
    public String propertyText;
    public String valueText;
    public String valueAliasText;

}
