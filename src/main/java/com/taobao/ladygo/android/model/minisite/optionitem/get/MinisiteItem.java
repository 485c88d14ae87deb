/*
 * Holds one minisite option item as received in a response: its price and tag-price strings,
 * images, a status code, discount and brand text, and a list of TagTo entries. The class is
 * Serializable, and so are its ArrayList fields and their String and TagTo elements, so a whole
 * item can be written out as one object.
 */
package com.taobao.ladygo.android.model.minisite.optionitem.get;

import java.io.Serializable;
import java.util.ArrayList;

public class MinisiteItem implements Serializable {

    /**
     * Item ID
     */
    public Long itemId;
    /**
     * Title
     */
    public String title;
    /**
     * 焦点规格动态价格
     */
    public String price;
    /**
     * 当前规格的吊牌价
     */
    public String tagPrice;
    /**
     * 当前规格图片
     */
    public String picUrl;
    /**
     * 包含橱窗图片在内的商品详情所有图片列表(600*600)
     */
    public ArrayList<String> picUrlList;
    /**
     * 约定
     * N:不可购买
     * Y:可购买
     * positive:秒杀即将开始
     * negative:秒杀已结束
     * double:手速秒开始，包括可购买和已抢完
     */
    public String status;
    /**
     * 折扣
     */
    public String discount;
    /**
     * 品牌
     */
    public String brandName;
    /**
     * 节省
     */
    public String save;
    /**
     * A boxed Boolean, so it stays null when never set, where a primitive field would default to
     * false.
     */
    public Boolean noSave;
    /**
     * Tag列表
     */
    public ArrayList<TagTo> tagList;

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, but itemId, noSave and both lists are not, and
        // any null field prints as null.
        return "MinisiteItem{" +
                "itemId=" + itemId +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", tagPrice='" + tagPrice + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", picUrlList=" + picUrlList +
                ", status='" + status + '\'' +
                ", discount='" + discount + '\'' +
                ", brandName='" + brandName + '\'' +
                ", save='" + save + '\'' +
                ", noSave=" + noSave +
                ", tagList=" + tagList +
                '}';
    }
}
