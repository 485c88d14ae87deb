/*
 * One minisite entry of the index minisite list: identity, slogan and description, timing and sort
 * value, price and discount, logo and entry image URLs, banner data, status, and a list of subject
 * parameters. toString prints most fields on one line.
 */
package com.taobao.ladygo.android.model.index.optionminisite.get;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexItem implements Serializable {
	public String minisiteId;
	public String slogan;
	public String desc;
	public String timeRemind;
	public String sortValue;
	public String discount;
	public String brandId;
	public String lowestPrice;
	/**
	 * Primitive flags default to false when not assigned.
	 */
	public boolean isToday;
	public boolean isTodayRecommend;
	public String logoUrl;
	public String enterPicUrl;
	public String enterPicUrl12;
	public String enterMainUrl;
	public String enterWireUrl;
	public String promotionText;
	public boolean isBanner;
	public String bannerLinkUrl;
	public String minisite_main_pic_h5;
	public String status;
	/**
	 * Each subject pairs a name with an id; the list stays null unless assigned.
	 */
	public ArrayList<Params> subjectList;

	/**
	 * Serializable like IndexItem, so a filled subject list can be serialized with the entry.
	 */
	public static class Params implements Serializable {
		public String subName;
		public String id;
	}

	@Override
	public String toString() {
		return "IndexItem{" +
				"minisiteId='" + minisiteId + '\'' +
				", slogan='" + slogan + '\'' +
				", desc='" + desc + '\'' +
				", timeRemind='" + timeRemind + '\'' +
				", sortValue='" + sortValue + '\'' +
				", discount='" + discount + '\'' +
				", brandId='" + brandId + '\'' +
				", lowestPrice='" + lowestPrice + '\'' +
				", logoUrl='" + logoUrl + '\'' +
				", enterPicUrl='" + enterPicUrl + '\'' +
				", enterPicUrl12='" + enterPicUrl12 + '\'' +
				", enterMainUrl='" + enterMainUrl + '\'' +
				", promotionText='" + promotionText + '\'' +
				", enterWireUrl" + enterWireUrl + '\''+
				", minisite_main_pic_h5" + minisite_main_pic_h5 + '\'' +
				", isTodayRecommend='" + isTodayRecommend + '\'' +
				", subjectList=" + subjectList +
				'}';
	}
}
