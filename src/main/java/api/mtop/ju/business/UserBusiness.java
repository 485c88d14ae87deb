/*
 * Requests a user's avatar by filling a Request with the user id and starting it under
 * GET_USER_AVATAR.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.user.get.Request;
import api.mtop.ju.model.user.get.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class UserBusiness extends BaseBusiness {
	
	public final static int GET_USER_AVATAR = 1201;
	
	public UserBusiness(Context context, IBusinessListener callback) {
		super(context, callback);
	}

	public void getAvatar(String userId, INetListener netListener) {
		Request request = new Request();
		request.userId = userId;
		// Unlike the other calls here, this one uses the five-argument startRequest overload, with
		// userId as an extra argument beside the request.
		this.startRequest(GET_USER_AVATAR, request, userId, netListener, Response.class);
	}
}
