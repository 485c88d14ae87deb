/*
 * Holds a parsed trade-building response as a tree: RealData carries the address, payment info,
 * check code and hidden fields plus TradeGroup entries, each TradeGroup holds OrderGroup entries,
 * and each OrderGroup lists ItemCell products. Only OrderGroup has logic, picking its postage
 * entry out of extInfo.
 */
package com.taobao.jusdk.model.trader;

import java.io.Serializable;
import java.util.HashMap;

public class BuildTradeResultNew extends MockBuildTradeResult implements Serializable {

    public String message; // 返回message

    public RealData realData;

    public static class ItemCell implements Serializable {

        // 商品id
        public Long itemId;
        // 商品标题
        public String title;
        // sku id
        public Long skuId;
        // 商品原价
        public Double oPrice;
        // 商品折扣价
        public Double sPrice;
        // tprice
        public Double tPrice;
        // 样式，由多个key-value组成
        public PropInfo[] extInfo;
        // 店铺名称
        public String shopName;
        // 商品pic
        public String pic;
        // 商品购买数量
        public Long quantity;

        public Long maxAmount;
    }

    public static class OrderGroup implements Serializable {
        // 订单id
        public Long orderId;
        // 每个订单的商品列表
        public ItemCell[] itemCell;
        // 运费扩展
        public CellablePropInfo[] extInfo;
        // 保险类型
        public Long insureType;

        /**
         * Scans extInfo in order and returns the first entry whose feature map has type equal to
         * post, e.g. types [insure, post] yield the second entry; returns null when extInfo is
         * null or nothing matches, and entries without a feature map are passed over.
         */
        public CellablePropInfo getPostInfo() {
            if (extInfo == null)
                return null;
            for (CellablePropInfo info : extInfo) {
                if (info.feature != null) {
                    String f = info.feature.get("type");
                    if (f != null && f.equals("post"))
                        return info;
                }
            }
            return null;
        }
    }

    public static class TradeGroup implements Serializable {

        // 分组类型
        public Long groupType;

        // 商家分组
        public OrderGroup[] orderGroup;

        // 标题
        public String groupTitle;

        // 价格
        public Double groupPrice;

        // 样式信息列表，用map封装
        public PropInfo[] extInfo;
    }

    public static class PostageInfo implements Serializable {

        public String shipping;

        // 价格
        public Double price;

        // 描述
        public String desc;
    }

    /**
     * Same fields as BuildTradeResultOld.Address but without its getFullAddress helper.
     */
    public static class Address implements Serializable {
        // 省
        public String province;

        // 市
        public String city;

        // 收件人名字
        public String fullName;

        // 地区
        public String area;

        // 详细地址
        public String addressDetail;

        // 手机号码
        public String mobile;

        // 地址id
        public String deliverId;
    }

    public static class RealData implements Serializable {

        public PropInfo[] payInfo;

        public TradeGroup[] tradeGroup;

        public PropInfo[] extInfo;
        
        public Address address;
        
        public String checkCode;
        
        public HashMap<String,String> tradeHidden;
    }
}
