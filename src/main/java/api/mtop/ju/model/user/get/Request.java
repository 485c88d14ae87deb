/*
 * One public string parameter, userId, null until set; both flags are false.
 */
package api.mtop.ju.model.user.get;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The profile of the user userId.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.user.get";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String userId;
}
