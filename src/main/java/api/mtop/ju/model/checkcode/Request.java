/*
 * Describes a call to "com.taobao.client.sys.checkcode" with version "*" and both the ecode and
 * session flags set false. Each value is private behind a getter and setter, so a caller changes
 * it on an instance before handing the request on.
 */
package api.mtop.ju.model.checkcode;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.client.sys.checkcode";
	private String VERSION = "*";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
		

	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		this.NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
	
}
