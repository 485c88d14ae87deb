/*
 * One parameter, sid, passed as a field even though the session flag is also true.
 */
package api.mtop.ju.model.ju.myju.statistics.get;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * The counts of the user of session sid for the My Ju page.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.myju.statistics.get";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	public String sid;
}
