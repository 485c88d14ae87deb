/*
 * A Serializable set of public fields. tmallPointExchange and tmallPoint are boxed, so either may
 * be null and must be checked before unboxing.
 */
package com.taobao.jusdk.model;

import java.io.Serializable;

/**
 * A Ju item as the item lookups return it. payPostage is text ("true" or "1" when the buyer pays
 * the postage on delivery); tmallPointExchange marks an item bought with tmallPoint Tmall points.
 */
public class ItemMO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payPostage;
    public Boolean tmallPointExchange;
    public Long tmallPoint;
}
