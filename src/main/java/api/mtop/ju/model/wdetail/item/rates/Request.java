/*
 * Paging and filter parameters: auctionNumId, hasPic, pageNo and pageSize are primitives that
 * start at 0, and the rest are strings that start as null. Both flags are false.
 */
package api.mtop.ju.model.wdetail.item.rates;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * One page of the rates of the item auctionNumId.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.wdetail.item.rates";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public long auctionNumId;
	public String rateType;
	public String hasRateContent;
	public int hasPic;
	public int pageNo;
	public int pageSize;
	public String orderType;
	public String headResolution;
}
