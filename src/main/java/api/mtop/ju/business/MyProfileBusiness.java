/*
 * Sends the same unread-count, message-list and delete requests as MsgBoxBusiness, with the same
 * request-type values (1301 to 1303, and 1000 for TYPE_REMINDER), so a listener that checks only
 * the type cannot tell the two classes apart.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.wmc.use.queryMessageService.queryUnReadMessageCount.Request;
import api.mtop.ju.model.wmc.use.queryMessageService.queryUnReadMessageCount.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class MyProfileBusiness extends BaseBusiness {

	public MyProfileBusiness(Context context, IBusinessListener businessLisetener) {
		super(context, businessLisetener);
	}
	
	public static final int TYPE_REMINDER = 1000;				//提醒消息
	public static final int REQUEST_UNREAD_MSG_COUNT = 1301;	//获取未读消息条数
	public void queryUnReadMessageCount(String messageTypeId, INetListener netListener) {
		Request req = new Request();
		req.messageTypeId = messageTypeId;
		startRequest(REQUEST_UNREAD_MSG_COUNT, req, netListener, Response.class);
	}
	
	public static final int REQUEST_MSG_LIST = 1302;			//获取消息列表
	/**
	 * No fields are set on the request, so the list query goes out with the request class's
	 * defaults.
	 */
	public void queryMessageListByMessageTypeId(INetListener netListener) {
		api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId.Request req =
				new api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId.Request();
		startRequest(REQUEST_MSG_LIST, req, netListener, 
				api.mtop.ju.model.wmc.use.queryMessageService.queryMessageListByMessageTypeId.Response.class);
	}
	
	public static final int DELETE_MSG = 1303;		//删除指定消息
	public void deleteMsg(long messageTypeId, String ids, INetListener netListener) {
		api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage.Request req =
				new api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage.Request();
		// The ids string and message type are copied as given, with no check for null or empty
		// values.
		req.ids = ids;
		req.messageTypeId = messageTypeId;
		startRequest(DELETE_MSG, req, netListener, 
				api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage.Response.class);
	}
	
	
	
}
