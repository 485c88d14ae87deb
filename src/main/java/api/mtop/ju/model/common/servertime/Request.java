/*
 * Carries no parameters, only the fixed API name, version and two flags, so every instance asks
 * for the same call.
 */
package api.mtop.ju.model.common.servertime;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API:mtop.ju.common.servertime (the server's clock); needs neither session nor ecode.
 */
public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.ju.common.servertime";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
}
