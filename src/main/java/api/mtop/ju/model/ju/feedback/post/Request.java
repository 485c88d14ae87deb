/*
 * Describes a post to "mtop.ju.user.feedback.add" version 1.0 with the session flag true and the
 * ecode flag false, carrying sid, content and netType as public fields.
 */
package api.mtop.ju.model.ju.feedback.post;

import com.taobao.jusdk.base.model.BaseNetRequest;

public class Request extends BaseNetRequest{
	private String API_NAME = "mtop.ju.user.feedback.add";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	public String sid;
	public String content;
	public String netType;
}
