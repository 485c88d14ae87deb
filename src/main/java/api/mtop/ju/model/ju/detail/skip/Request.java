/*
 * The only constructor takes juId, so an instance always starts with its activity set. Both flags
 * are false, unlike the session-bound calls.
 */
package api.mtop.ju.model.ju.detail.skip;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * What the item page of the activity juId shows first: whether the user collected it, and its
 * coupon.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.detail.skip";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String juId;

	public Request(String juId) {
		this.juId = juId;
	}
}
