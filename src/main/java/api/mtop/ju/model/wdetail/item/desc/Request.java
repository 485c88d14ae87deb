/*
 * One string parameter, named item_num_id with underscores rather than in camel case like the
 * other requests; both flags are false.
 */
package api.mtop.ju.model.wdetail.item.desc;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The description pictures and pages of the item item_num_id.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.wdetail.item.desc";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String item_num_id;
}
