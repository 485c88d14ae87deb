/*
 * Two public text parameters, appId and the authorization code. The ecode and session flags are
 * both false, as for the other login calls here.
 */
package api.mtop.ju.model.sys.alipayLogin;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Login by an Alipay SSO authorization code; answers the user's nick and auto-login token.
 */
public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.ju.sys.alipayLogin";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	public String appId;
	/** The authorization code the Alipay quick login handed over. */
	public String authorizationCode;
}
