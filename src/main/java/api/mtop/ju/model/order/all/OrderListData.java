/*
 * Models a list of orders: myOrders holds JuOrderMONew entries, each pairing a BaseOrderTO with a
 * SimpleItem and a detailURLH5 string. BaseOrderTO carries an AttriMap alongside the raw
 * attributes string. The nested classes are Serializable with fixed UIDs, while OrderListData
 * itself is not.
 */
package api.mtop.ju.model.order.all;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListData {

    public ArrayList<JuOrderMONew> myOrders;

    public static class JuOrderMONew implements Serializable {
        /**
         * Changing this UID makes instances serialized with the old value unreadable.
         */
        private static final long serialVersionUID = 7954101938883252814L;
        public BaseOrderTO baseOrderTO;
        public SimpleItem simpleItem;
        public String detailURLH5;
    }

    public static class SimpleItem implements Serializable {
        private static final long serialVersionUID = -6527742670342088885L;
        public String picUrl;
        public String shortName;
        public String longName;
        /**
         * The numeric fields use wrapper types, so an absent value stays null; unboxing such a
         * null into int or long throws NullPointerException.
         */
        public Integer itemType;
        public Integer tgType;
        public String sellerNick;
        public Long activityPrice;
        public Double discount;
        public Long originalPrice;
        public Long juId;
        public Long payTimeout;
        public Long itemId;
    }

    public static class BaseOrderTO implements Serializable {
        private static final long serialVersionUID = -7539646198232635991L;
        public Long id;
        public Long userId;
        public Long itemId;
        public Long skuId;
        public Long buyNum;
        public Long bizOrderId;
        public Integer refundStatus;
        public Integer orderStatus;
        public Integer logisticsStatus;
        public Integer requestType;
        public String attributes;
        public Long finalPrice;
        public Long deposit;
        public Long postFee;
        /**
         * AttriMap must stay Serializable, because a non-Serializable field makes serializing a
         * BaseOrderTO fail with NotSerializableException.
         */
        public AttriMap attriMap;
        public Long bizType;
        public Integer noticeStatus;
        public Long parentId;
        public String orderCreateTime;
        public Integer stepss;
        public Integer orderType;
    }

    public static class AttriMap implements Serializable {
        private static final long serialVersionUID = -5656342565423962277L;
        public String SH;
        public String PF;
        public String FP;
    }
}
