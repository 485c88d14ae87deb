/*
 * Filters are public fields. The boxed ones (Integer, Long, Double, Boolean) start null and can
 * stay unset, while currPage and pageSize are primitive ints that start at 0 and so have no unset
 * state.
 */
package api.mtop.ju.model.ju.item.search;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * One page of Ju items: queryType "brand" lists a brand's items, "common" searches by the other
 * filters; fields left null are not sent.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.item.search";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String queryType;
	public String brandCode;
	public String tag;
	public Integer itemType;
	public String categoryId;
	public String city;
	public Long areaId;
	public String order;
	public Double posx;
	public Double posy;
	public Integer distance;
	public Boolean isRetui;
	public int currPage;
	public int pageSize;
	public String clientType;
	public String clientVersion;
}
