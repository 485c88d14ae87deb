/*
 * Guess module of the marketing response: image, price and item id.
 */
package com.taobao.ladygo.android.model.index.optionMarketing.get.guess;

public class GuessItem {
	/**
	 * Defaults to true until assigned; toString leaves it out.
	 */
	public boolean display = true;

	public String imgUrl;
	public String price;
	public String itemId;

	@Override
	public String toString() {
		return "GuessItem{" +
				"imgUrl='" + imgUrl + '\'' +
				", price='" + price + '\'' +
				", itemId='" + itemId + '\'' +
				'}';
	}
}
