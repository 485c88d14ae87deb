/*
 * Response for the minisite option API; getData returns its OptionMo payload as Object.
 */
package com.taobao.ladygo.android.model.minisite.option.get;

import com.taobao.jusdk.base.model.BaseNetResponse;

public class Response extends BaseNetResponse {
	public OptionMo data;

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
