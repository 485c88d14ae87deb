/*
 * Holds a parsed trade-building response in the older layout: RealData lists Deliver entries, each
 * pairing an Address with postage options, along with item, promotion, payment and virtual-info
 * data. findDeliverById selects a delivery address from that list and Address.getFullAddress joins
 * its parts into one string.
 */
package com.taobao.jusdk.model.trader;

import java.io.Serializable;
import java.util.Map;

public class BuildTradeResultOld extends MockBuildTradeResult {
	public RealData realData;

	// 根据地址id检索地址信息
	public Deliver findDeliverById(String id) {
		// With a null id the first entry is returned, or null if the list is empty; otherwise the
		// first entry whose address.deliverId equals id wins, and null comes back when realData,
		// deliverList or a match is missing.
		if (realData != null && realData.deliverList != null) {
			if (id == null) {
				return realData.deliverList.length > 0 ? realData.deliverList[0] : null;
			} else {
				for (Deliver deliver : realData.deliverList) {
					if (deliver.address != null && deliver.address.deliverId != null
					        && deliver.address.deliverId.equals(id)) {
						return deliver;
					}
				}
			}
		}

		return null;
	}

	public static class RealData implements Serializable {
		public Deliver[] deliverList;

		public ExtInfo extInfo;

		public PropInfo[] promInfo;

		public PropInfo[] payInfo;

		public boolean needAddress;
		
		public String checkCode;
		
		public Map<String,String> hidden;
		
		public ItemInfo itemInfo;
		
		public VirtualInfoItem[] virtualInfo;
	}

	public static class VirtualInfoItem extends CellablePropInfo implements Serializable {
			/**
			 * nextMeta nests further items of the same type, so virtual info can form a tree of
			 * any depth.
			 */
			public VirtualInfoItem [] nextMeta;
	}
	
	public static class ItemInfo implements Serializable {
		public String title;
		
		public String picUrl;
		
		public Long quantity;
		
		public Double price;
		
		public String sellerNick;
		
		public Double promPrice;
	}
	
	public static class Postage implements Serializable {
		public String shipping; // 邮递方式类型码

		public Double price; // 邮费

		public String desc; // 邮递信息描述
	}

	public static class Address implements Serializable {
		
		private String getString(String str) {
			// Treats both null and the literal text null as empty, so neither ever reaches the
			// joined address.
			if(null == str || str.equals("null"))return "";
			return str;
		}
		
		public String getFullAddress() {
			// Joins province, city, area and addressDetail with no separator, leaving out fullName
			// and mobile, e.g. A, null, C, D gives ACD.
			StringBuilder sb = new StringBuilder();
			//拼接
			sb.append(getString(province));
			sb.append(getString(city));
			sb.append(getString(area));
			sb.append(getString(addressDetail));
			
			return sb.toString();
		}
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

	public static class Deliver implements Serializable {

		// 收货人地址信息
		public Address address;

		// 邮寄信息列表
		public Postage[] postage;
	}

	public static class ExtInfo implements Serializable {
		public ExtPropInfo[] ext;
	}

	public static class ExtPropInfo extends PropInfo implements Serializable {
		public String placeholder;
	}
}
