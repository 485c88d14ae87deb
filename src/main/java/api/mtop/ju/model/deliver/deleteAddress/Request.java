/*
 * Parameters of the delete-address call: only deliverId, a string, with the ecode and session
 * flags both true.
 */
package api.mtop.ju.model.deliver.deleteAddress;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Removes the delivery address deliverId.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.deliver.deleteAddress";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public String deliverId;
}
