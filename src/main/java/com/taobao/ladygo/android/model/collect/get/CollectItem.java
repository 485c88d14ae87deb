/*
 * Models one collected item with its display, owner and price fields plus list UI state:
 * selection, edit mode and click callback. union merges two lists, appending from the second only
 * those items that isDuplicate does not match against any item of the first.
 */
package com.taobao.ladygo.android.model.collect.get;

import android.util.Log;

import com.taobao.jusdk.config.EnvConfig;

import java.util.ArrayList;
import java.util.List;

public class CollectItem {

    public interface ClickListener {
        void click(CollectItem item, boolean isCollect, int position);
    }

    public String categoryLv1;
    public String category;

    public String collectTime;//收藏时间/
    public long starttime;
    /**
     * 标题
     */
    public String title;
    /**
     * 主图url
     */
    public String picUrl;
    /**
     * 用户id
     */
    public String userId;

    /**
     * 商品id
     */
    public String auctionNumId;
    /**
     * owner's  id
     */
    public String auctionOwnerNumId;

    public String auctionOwnerNick;

    /**
     * 价格
     */
    public Long price;
    /**
     * 原价
     */
    public Long tagPrice;

    /**
     * 销量
     */
    public String virtualQuantity;

    public String userNick;

    public boolean isSelected;
    public boolean editMode;
    public ClickListener clickListener;

    /**
     * Returns false for any argument, so union as shown keeps every item of latter.
     */
    public boolean isDuplicate(CollectItem other) {
        return false;
    }


    public static List<CollectItem> union(List<CollectItem> former, List<CollectItem> latter) {
        return setOperation(former, latter, true, null);
    }

    /**
     * Always returns a new list and never null; two null inputs give an empty list. Example:
     * former [a, b] and latter [c] give [a, b, c].
     */
    private static List<CollectItem> setOperation(List<CollectItem> former, List<CollectItem> latter, boolean isUnion, Object callback) {
        List<CollectItem> result = new ArrayList<>();
        if (isUnion && former != null) {
            result.addAll(former);
        }
        if (latter != null && latter.size() > 0 && former != null && former.size() > 0) {
            // Each latter item is compared only with former items, not with items already added
            // from latter, so repeats inside latter stay.
            for (CollectItem latterTmp : latter) {
                boolean isExist = false;
                for (CollectItem formerTmp : former) {
                    if (latterTmp.isDuplicate(formerTmp)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    result.add(latterTmp);
                } else {
                    if (EnvConfig.isDebug) {
                        Log.i("CollectItem", "Duplicated item, juId --> ");
                    }
                }
            }
        } else if (latter != null) {
            result.addAll(latter);
        }
        return result;
    }


}
