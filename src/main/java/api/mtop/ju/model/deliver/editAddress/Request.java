/*
 * The same fields as the add-address request plus deliverId, the address to change. All of them
 * are strings, and the ecode and session flags are both true.
 */
package api.mtop.ju.model.deliver.editAddress;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Changes the delivery address deliverId; setDefault "1" makes it the default.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.deliver.editAddress";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public String deliverId;
	public String fullName;
	public String mobile;
	public String post;
	public String divisionCode;
	public String addressDetail;
	public String setDefault;
}
