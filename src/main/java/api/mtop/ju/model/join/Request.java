/*
 * One parameter, itemId, a primitive long that is 0 until set; the ecode and session flags are
 * both true.
 */
package api.mtop.ju.model.join;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Joins the group buy of the item itemId.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.join";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public long itemId;
}
