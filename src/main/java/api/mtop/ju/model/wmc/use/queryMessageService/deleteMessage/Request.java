/*
 * Parameters for deleting messages: the message ids and the message type id, plus the API name,
 * version and two flags. Each value has a plain getter and setter pair, and no method checks or
 * combines values.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

//ids为消息id
//messageTypeId为消息类型id
public 	class Request extends BaseNetRequest implements IMTOPDataObject {
	/**
	 * The name and version can be changed through their setters, so one instance can be pointed at
	 * another endpoint.
	 */
	private String API_NAME = "mtop.wmc.use.queryMessageService.deleteMessage";
	private String VERSION = "1.0";
	/**
	 * Both flags start true, unlike the place lookup request, which starts them false.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	
	public String ids = null;
	/**
	 * Defaults to type 1000 when the caller never calls setMessageTypeId.
	 */
	public long messageTypeId = 1000;
	
	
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
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	
	public long getMessageTypeId() {
		return messageTypeId;
	}
	public void setMessageTypeId(long messageTypeId) {
		this.messageTypeId = messageTypeId;
	}

	


}
