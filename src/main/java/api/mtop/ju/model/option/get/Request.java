/*
 * Request for the mtop.ju.option.get API that implements CachableRequest. OptionType maps named
 * option kinds to platformId strings.
 */
package api.mtop.ju.model.option.get;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopWrapper.CachableRequest;

public class Request extends BaseNetRequest implements CachableRequest {

    public String API_NAME = "mtop.ju.option.get";
    public String VERSION = "1.0";

    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public enum OptionType {
        Today("1001"), TodayAll("4008"), Brand("1300"), JuMingPin("1013"), ZhengDianJu("1046"), Jutou("4009"), Life("2004"), ZaoWanShi("6001");

        private String platformId = null;

        OptionType(String id) {
            this.platformId = id;
        }

        public String getplatformId() {
            return this.platformId;
        }
    }

    public String platformId;

    public int currentPage;

    public int pageSize;

    public String optStr;


    @Override
    public String getCacheKey() {
        // Plain concatenation with no separators, where null fields appear as the text null; for
        // example platformId 1001, optStr null, page 1 and size 20 give
        // mtop.ju.option.get1.01001null120.
        return API_NAME + VERSION + platformId + optStr + currentPage + pageSize;
    }
}
