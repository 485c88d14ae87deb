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
        // Text parts are joined with no separator, and a null part becomes "null"; page index and
        // page size follow, each after '_': bizType "12" with optStr "A;B", page 1 and size 20
        // gives "mtop.tmh.optionitem.get1.012A;B_1_20".
        return API_NAME + VERSION + bizType + optStr + "_" + currentPage + "_" + pageSize;
    }
}
