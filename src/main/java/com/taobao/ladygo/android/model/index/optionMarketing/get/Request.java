/*
 * Request for the option marketing API, cached by business type and option string.
 */
package com.taobao.ladygo.android.model.index.optionMarketing.get;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request  extends BaseNetRequest implements CachableRequest {

	public String API_NAME = "mtop.tmh.optionMarketing.get";

	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;

	public String bizType;
	public String optStr;
	public String userNick;
	public long userId;

	/**
	 * userNick and userId are left out, so requests that differ only in them share one cache key.
	 */
	@Override
	public String getCacheKey() {
		return API_NAME + VERSION + bizType + optStr ;
	}
}
