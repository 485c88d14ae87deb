/*
 * Queries the unread-message count and message lists by message type and deletes messages, sending
 * each request through startRequest with a distinct request type (1301 to 1303) so that one
 * listener can tell the results apart.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.wmc.use.queryMessageService.queryUnReadMessageCount.Request;
import api.mtop.ju.model.wmc.use.queryMessageService.queryUnReadMessageCount.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class MsgBoxBusiness extends BaseBusiness {
	
	
	public MsgBoxBusiness(Context context , IBusinessListener businessLisetener) {
		super(context, businessLisetener);
	}
	
	public static final int TYPE_REMINDER = 1000;		//提醒消息
	public static final int REQUEST_UNREAD_MSG_COUNT = 1301;	//获取未读消息条数
	public void queryUnReadMessageCount(String messageTypeId, INetListener netListener) {
		Request req = new Request();
		req.messageTypeId = messageTypeId;
		startRequest(REQUEST_UNREAD_MSG_COUNT, req, netListener, Response.class);
	}

	public static final int DEFAULT_PAGE_SIZE = 20;
	public static final int REQUEST_MSG_LIST = 1302;	//获取消息列表
	/**
	 * The message type is a long here but a String in queryUnReadMessageCount. fromId and the
	 * fixed page size of 20 go into every list request.
	 */
	public void queryMessageListByMessageTypeId(long messageTypeId, String fromId, boolean isRefresh, INetListener netListener) {
		api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId.Request req =
				new api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId.Request();
		req.messageTypeId = messageTypeId;
		req.fromId = fromId;
		req.pageSize = DEFAULT_PAGE_SIZE;
		// isOld is set to "true" only on refresh; otherwise it keeps whatever default the request
		// class gives it.
		if (isRefresh)
			req.isOld = "true";
		startRequest(REQUEST_MSG_LIST, req, netListener, 
				api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId.Response.class);
	}

	public static final int DELETE_MSG = 1303;			//删除指定的消息
	public void deleteMsg(long messageTypeId, String ids, INetListener netListener) {
		api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage.Request req =
				new api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage.Request();
		// All ids go in one string, so one request covers every message listed in it.
		req.ids = ids;
		req.messageTypeId = messageTypeId;
		startRequest(DELETE_MSG, req, netListener, 
				api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage.Response.class);
	}
	
}
