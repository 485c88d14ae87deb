/*
 * Has no parameter fields, only the fixed API name, version and flags, both of which are true.
 */
package api.mtop.ju.model.deliver.getAddressList;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The logged-in user's delivery addresses.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.deliver.getAddressList";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
}
