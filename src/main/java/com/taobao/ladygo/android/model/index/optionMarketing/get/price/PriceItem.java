/*
 * Price module of the marketing response: image, main and sub text, and a URL, all printed by
 * toString.
 */
package com.taobao.ladygo.android.model.index.optionMarketing.get.price;

public class PriceItem {
	/**
	 * Defaults to true until assigned.
	 */
	public boolean display = true;

	public String imgUrl;
	public String maintext;
	public String subtext;
	public String url;

	@Override
	public String toString() {
		return "PriceItem{" +
				"imgUrl='" + imgUrl + '\'' +
				", maintext='" + maintext + '\'' +
				", subtext='" + subtext + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
