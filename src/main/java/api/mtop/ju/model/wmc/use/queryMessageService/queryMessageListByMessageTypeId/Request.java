/*
 * Parameters for fetching messages of one type: an optional start id, page size and unread count,
 * two string flags, and the API name, version and session and ecode flags. Every field has a plain
 * getter and setter, and no method checks or combines values.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId;

import com.taobao.jusdk.base.model.BaseNetRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Request extends BaseNetRequest implements IMTOPDataObject {
	/**
	 * The name and version can be changed through their setters, so one instance can be pointed at
	 * another endpoint.
	 */
	private String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public String unReadMessageCount = null;//非必要字段. 表示未读消息数
	public String fromId = null;//非必要字段. 获取消息从此fromId开始
	/**
	 * Zero until set; unlike the delete request, which defaults the same parameter to 1000.
	 */
	public long messageTypeId = 0;//消息类型
	public long pageSize = 0;//非必要字段. 每页包含消息个数
	/**
	 * Both isOld and isRead are strings rather than booleans, so each stays null until a caller
	 * sets it.
	 */
	public String isOld = null;
	public String isRead = null;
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
	public String getUnReadMessageCount() {
		return unReadMessageCount;
	}
	public void setUnReadMessageCount(String unReadMessageCount) {
		this.unReadMessageCount = unReadMessageCount;
	}
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public long getMessageTypeId() {
		return messageTypeId;
	}
	public void setMessageTypeId(long messageTypeId) {
		this.messageTypeId = messageTypeId;
	}
	public long getPageSize() {
		return pageSize;
	}
	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
	public String getIsOld() {
		return isOld;
	}
	public void setIsOld(String isOld) {
		this.isOld = isOld;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	
}
