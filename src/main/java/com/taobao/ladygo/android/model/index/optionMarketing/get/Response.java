/*
 * Response for the option marketing API; getData returns the OptionMo holding banner, session,
 * price and guess modules.
 */
package com.taobao.ladygo.android.model.index.optionMarketing.get;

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
