/*
 * Response for the option minisite API; getData returns the OptionItemMo with tracking parameters
 * and minisite entries.
 */
package com.taobao.ladygo.android.model.index.optionminisite.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {

	public OptionItemMo data;

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return "Response{" +
				"data=" + data +
				'}';
	}
}
