/*
 * Parameters of the front-category call: one public type field, null until set, beside the fixed
 * API name, version and flags.
 */
package api.mtop.ju.model.category.front.gets;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The front categories of the type.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.category.front.gets";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String type;
}
