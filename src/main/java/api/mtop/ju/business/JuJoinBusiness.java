/*
 * Sends the join-group request for an item (code 451) and the captcha check for joining (code
 * 452), which carries the item, session, image id and the click geometry.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.join.Request;
import api.mtop.ju.model.join.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class JuJoinBusiness extends BaseBusiness {
	
	public final static int JOIN_GROUP = 451;
	public final static int JOIN_CHECK_CODE = 452;
	public JuJoinBusiness(Context context, IBusinessListener listener) {
		super(context, listener);
	}
	/**
	 * 加入团购
	 */
	public void joinGroup(long itemId, INetListener listener){
		Request request = new Request();
		request.itemId = itemId;
		startRequest(JOIN_GROUP, request, listener, Response.class);
	}
	
	/**
	 * 检查验证码
	 */
	public void checkCode(Long itemId, String sessionId, int w, int h, int x, int y, String imgId, INetListener listener){
		api.mtop.ju.group.imagejoin.Request request = new api.mtop.ju.group.imagejoin.Request();
		// itemId is a boxed Long here, unlike joinGroup's long, so null is copied unchanged.
		request.itemId = itemId;
		request.sessionId = sessionId;
		// Width, height and click coordinates are sent as decimal strings, e.g. w=300 and x=45
		// become "300" and "45".
		request.width = String.valueOf(w);
		request.height = String.valueOf(h);
		request.x = String.valueOf(x);
		request.y = String.valueOf(y);
		request.imageId = imgId;
		startRequest(JOIN_CHECK_CODE, request, listener, api.mtop.ju.group.imagejoin.Response.class);
	}
}
