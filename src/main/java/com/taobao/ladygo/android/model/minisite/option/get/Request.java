/*
 * Request for the minisite option API, cached by business type and option string.
 */
package com.taobao.ladygo.android.model.minisite.option.get;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request extends BaseNetRequest implements CachableRequest {

	public String API_NAME = "mtop.tmh.option.get";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;

	//业务相关字段
	public String bizType;
	public String optStr;

	/**
	 * Concatenates without separators; a null bizType or optStr contributes the text null.
	 */
	@Override
	public String getCacheKey() {
		return API_NAME + VERSION + bizType + optStr ;
	}
}
