package com.taobao.ladygo.android.model.index.optionminisite.get;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request extends BaseNetRequest implements CachableRequest {

	public String API_NAME = "mtop.tmh.optionminisite.get";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = false;
	public boolean NEED_SESSION = false;

	//业务相关字段
	public String bizType;
	public String optStr;
	/**
	 * Both paging ints default to 0 when unset.
	 */
	public int pageSize;
	public int currentPage;

	@Override
	public String getCacheKey() {
		// Page index and page size follow bizType and optStr, each after '_', so every page has
		// its own cached entry.
		return API_NAME + VERSION + bizType + optStr + "_" + currentPage + "_" + pageSize;
	}
}
