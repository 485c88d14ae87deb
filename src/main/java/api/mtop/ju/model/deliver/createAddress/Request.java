/*
 * Parameters of the add-address call as public text fields. Every value is a string, the default
 * flag included, and the ecode and session flags are both true.
 */
package api.mtop.ju.model.deliver.createAddress;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Adds a delivery address; setDefault "1" makes it the default.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.deliver.createAddress";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public String fullName;
	public String mobile;
	public String post;
	public String divisionCode;
	public String addressDetail;
	public String setDefault;
}
