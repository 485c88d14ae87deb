/*
 * Both parameters come in through the only constructor, so every instance starts with an activity
 * and a session. The fields stay public and can change later.
 */
package api.mtop.ju.model.ju.coupon.apply;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Applies for the coupon of the activity juId for the user of session sid.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.coupon.apply";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	public String juId;
	public String sid;

	public Request(String juId, String sid) {
		this.juId = juId;
		this.sid = sid;
	}
}
