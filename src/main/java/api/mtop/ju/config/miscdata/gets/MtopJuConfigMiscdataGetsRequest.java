/*
 * Request for mtop.ju.config.miscdata.gets. The API name, version and the ecode and session flags
 * are instance fields with setters, so one instance can be pointed at another name or version;
 * param, null by default, is the only payload.
 */
package api.mtop.ju.config.miscdata.gets;

import com.taobao.jusdk.base.model.BaseNetRequest;

public class MtopJuConfigMiscdataGetsRequest extends BaseNetRequest {
	private String API_NAME = "mtop.ju.config.miscdata.gets";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	private String param = null;
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
}
