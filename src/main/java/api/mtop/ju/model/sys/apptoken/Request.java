/*
 * First step of the password login: the token and public key it returns feed the login request's
 * token and encrypted password. Both flags are false.
 */
package api.mtop.ju.model.sys.apptoken;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for an app token and the RSA public key the password is encrypted with.
 */
public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.ju.sys.apptoken";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	/** The user name the token is asked for. */
	public String key;
}
