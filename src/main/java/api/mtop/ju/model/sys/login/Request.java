/*
 * All parameters are public strings, null until set. Token and password both depend on an earlier
 * apptoken call for the same username, so that call must come first. Both flags are false.
 */
package api.mtop.ju.model.sys.login;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Password login with an app token.
 */
public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.ju.sys.login";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	public String username;
	/** The password RSA-encrypted with the app token's public key, in hex. */
	public String password;
	/** The app token fetched for username. */
	public String token;
	public String topToken;
	/** Sent with the check code the user typed after a check-code answer. */
	public String checkCodeId;
	public String checkCode;
}
