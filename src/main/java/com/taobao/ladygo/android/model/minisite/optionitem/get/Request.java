package com.taobao.ladygo.android.model.minisite.optionitem.get;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request extends BaseNetRequest implements CachableRequest {

    public String API_NAME = "mtop.tmh.optionitem.get";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    /**
     * Id of Ladygo minisite activity
     */
    public String bizType;
    /**
     * Option strings, like '$OPTION1;$OPTION2'
     */
    public String optStr;
    /**
     * page index
     */
    public int currentPage;
    /**
     * page size
     */
    public int pageSize;

    @Override
    public String getCacheKey() {
        // Parts are joined with no separator, and a null part becomes "null": bizType "12" with
        // optStr "A;B" gives "mtop.tmh.optionitem.get1.012A;B".
        return API_NAME + VERSION + bizType + optStr;
    }
}
