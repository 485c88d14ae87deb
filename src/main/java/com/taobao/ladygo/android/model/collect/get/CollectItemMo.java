/*
 * Page of collected items: a total as text, the items and a has-more flag.
 */
package com.taobao.ladygo.android.model.collect.get;

import java.util.ArrayList;

public class CollectItemMo {

    public String totalItem;

    public ArrayList<CollectItem> resourceList;

    public Boolean hasMoreData;

}
