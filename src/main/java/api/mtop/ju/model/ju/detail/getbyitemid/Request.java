/*
 * One parameter, itemId, a primitive long that is 0 until set; both flags are false.
 */
package api.mtop.ju.model.ju.detail.getbyitemid;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The Ju item of the item itemId.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.detail.getbyitemid";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public long itemId;
}
