/*
 * One public string parameter, juId, null until set; the ecode and session flags are both false.
 */
package api.mtop.ju.model.ju.item.get;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The Ju item of the activity juId.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.item.get";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String juId;
}
