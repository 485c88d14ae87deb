/*
 * A serializable summary of one listed item: prices, counts, time windows, location and category
 * ids, mostly as boxed types so an absent value stays null rather than 0. Its only behaviour is a
 * helper that stamps the same mdNext value on every item of a list.
 */
package com.taobao.jusdk.model;

import java.io.Serializable;
import java.util.List;

public class JuItemSummary implements Serializable {
    private static final long serialVersionUID = -7871671586050022947L;
    public Long juId;
    public Long platformId;
    public String picWideUrl;
    public String picUrl;
    public String icon;
    public String tag;
    public String longNameSrc;
    public String longName;
    public String shortName;
    public Long activityPrice;
    public String distance;
    public Double shortDistance;

    public Long originalPrice;
    public Double discount;
    public Boolean tmallPointExchange;
    public Integer tmallPoint;
    public Integer wapBuy;
    public Integer soldCount;
    public Integer itemCount;
    public Integer itemStatus;
    public Long showStartTime;
    public Long showEndTime;
    public Long onlineStartTime;
    public Long onlineEndTime;
    public String latitude;
    public String longitude;
    public Long itemId;
    public Integer appBuy;
    public String payPostage;
    public String videoURL;
    public Long parentCategoryId;
    public Long childCategoryId;
    public String itemLabel;
    public Integer itemType;
    public String wlIcon;
    public String mdNext;
    public Integer juwlItemType;
    public Long forecastCouponDiscount;

    public Boolean isScheduleItem;


    /**
     * A null list is ignored; otherwise each element's previous mdNext is overwritten with the
     * given value, null included.
     */
    public static void setAllMdNext(List<JuItemSummary> dataList,String mdNext){
        if(dataList!=null){
            for(JuItemSummary jo:dataList){
                jo.mdNext=mdNext;
            }
        }
    }
}
