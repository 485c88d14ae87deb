/*
 * Models the seckill session block of the marketing response: a status, an index string and a
 * display flag, with a SecKillItemMap holding four lists of item Units. Each Unit carries the
 * item's ids, title, prices, discount, brand, images and tags, plus a SortTO of three strings.
 * Every class here implements Serializable and overrides toString to print its fields.
 */
package com.taobao.ladygo.android.model.index.optionMarketing.get.session;

import com.taobao.ladygo.android.model.minisite.optionitem.get.TagTo;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionItem implements Serializable {
	public String secKillStatus;
	public String secKillIndex;
	/**
	 * Defaults to true until assigned; toString leaves it out.
	 */
	public boolean display = true;
	public SecKillItemMap secKillItemMap;

	@Override
	public String toString() {
		return "SessionItem{" +
				"secKillStatus='" + secKillStatus + '\'' +
				", secKillIndex='" + secKillIndex + '\'' +
				", secKillItemMap='" + secKillItemMap + '\'' +
				'}';
	}

	/**
	 * Four fixed slots, SecKill0 to SecKill3, each a separate list of Units; a slot left unset
	 * stays null.
	 */
	public static class SecKillItemMap implements Serializable {
		public ArrayList<Unit> SecKill0;
		public ArrayList<Unit> SecKill1;
		public ArrayList<Unit> SecKill2;
		public ArrayList<Unit> SecKill3;

		@Override
		public String toString() {
			return "SecKillItemMap{" +
					"SecKill0='" + SecKill0 + '\'' +
					"SecKill1='" + SecKill1 + '\'' +
					"SecKill2='" + SecKill2 + '\'' +
					"SecKill3='" + SecKill3 + '\'' +
					'}';
		}

		/**
		 * One item within a slot; tagList reuses the TagTo type from the minisite option item
		 * model.
		 */
		public static class Unit implements Serializable {

			public String teId;
			public String itemId;
			public String title;
			public String price;
			public String tagPrice;
			public String picUrl;
			/**
			 * List of picture URLs kept alongside the single picUrl.
			 */
			public ArrayList<String> picUrlList;
			public String status;
			public String discount;
			public String brandName;
			public String save;
			public String noSave;
			public String itemLogo;
			public SortTO sortTO;
			public ArrayList<TagTo> tagList;

			@Override
			public String toString() {
				return "Unit{" +
						"teId='" + teId + '\'' +
						", itemId='" + itemId + '\'' +
						", title='" + title + '\'' +
						"price='" + price + '\'' +
						", tagPrice='" + tagPrice + '\'' +
						", picUrl='" + picUrl + '\'' +
						"picUrlList='" + picUrlList + '\'' +
						", status='" + status + '\'' +
						", discount='" + discount + '\'' +
						"brandName='" + brandName + '\'' +
						", save='" + save + '\'' +
						", noSave='" + noSave + '\'' +
						", itemLogo='" + itemLogo + '\'' +
						"sortTO='" + sortTO + '\'' +
						'}';
			}

			public static class SortTO implements Serializable {
				public String saima;
				public String saima1;
				public String saima2;

				@Override
				public String toString() {
					return "SortTO{" +
							"saima='" + saima + '\'' +
							", saima1='" + saima1 + '\'' +
							", saima2='" + saima2 + '\'' +
							'}';
				}
			}
		}

	}
}
