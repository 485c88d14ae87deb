/*
 * Parameters for asking how many messages are unread for a message type, along with the API name,
 * version and two flags, each reachable through a plain getter and setter.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.queryUnReadMessageCount;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Request extends BaseNetRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.wmc.use.queryMessageService.queryUnReadMessageCount";
	private String VERSION = "1.0";
	/**
	 * Both flags start true, matching the other message requests.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * A string here, while the list and delete requests use a long for the same parameter; it
	 * stays null until set.
	 */
	public String messageTypeId = null;//消息类型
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
	public String getMessageTypeId() {
		return messageTypeId;
	}
	public void setMessageTypeId(String messageTypeId) {
		this.messageTypeId = messageTypeId;
	}
}
