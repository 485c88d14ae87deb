/*
 * Request for the index option API, keyed for caching by its two parameters.
 */
package com.taobao.ladygo.android.model.index.option.get;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request extends BaseNetRequest implements CachableRequest {

	public String API_NAME = "mtop.tmh.index.option.get";
	public String VERSION = "2.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;

	public String bizType;
	public String optStr;

	/**
	 * Joins fields without separators, and a null adds "null": bizType a with optStr b gives
	 * mtop.tmh.index.option.get2.0ab.
	 */
	@Override
	public String getCacheKey() {
		return API_NAME + VERSION + bizType + optStr;
	}
}
