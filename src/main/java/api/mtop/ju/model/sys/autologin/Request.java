/*
 * Two text parameters, token and topToken, public and null until set; both flags are false, as for
 * the other login calls.
 */
package api.mtop.ju.model.sys.autologin;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Login by the auto-login token.
 */
public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.ju.sys.autologin";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	/** The auto-login token an earlier login issued. */
	public String token;
	public String topToken;
}
