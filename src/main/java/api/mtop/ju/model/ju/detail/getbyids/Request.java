/*
 * Sends the item ids as one string, so the caller must build the JSON list, such as [1,2,3],
 * before setting ids.
 */
package api.mtop.ju.model.ju.detail.getbyids;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The Ju items of several items; ids is the JSON list of their item ids.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.detail.getbyids";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String ids;
}
