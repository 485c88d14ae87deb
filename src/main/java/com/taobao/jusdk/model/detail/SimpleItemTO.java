/*
 * A Serializable summary of an item for the detail views.
 */
package com.taobao.jusdk.model.detail;

import java.io.Serializable;

/**
 * The item fields every detail view shows: the Ju activity id, the item id, the short name and
 * both prices, and whether the item is bought with tmallPoint Tmall points.
 */
public class SimpleItemTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long id;
    public Long itemId;
    public String shortName;
    public Long originalPrice;
    public Long activityPrice;
    /**
     * These primitive fields default to false and 0 when unset, unlike the boxed ids and prices,
     * which default to null.
     */
    public boolean isTmallPointExchange;
    public long tmallPoint;
}
