/*
 * Two text parameters: app, and param, which the caller must serialise to JSON before setting it.
 * Both flags are false.
 */
package api.mtop.ju.model.recommend.items;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Items recommended to the app; param is the JSON of the paging asked for.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.recommend.items";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public String app;
	public String param;
}
