/*
 * Listens for the login call and, on success, hands a returned JuUser to
 * LoginBusiness.doWithNewUser, then broadcasts a local "login" intent.
 */
package api.mtop.ju.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import api.mtop.ju.business.LoginBusiness;

import com.taobao.jusdk.base.mtopWrapper.INetEventAdapter;
import com.taobao.jusdk.model.JuUser;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 
 * @Description: 登录的网络请求监听器
 * 
 */
public class LoginListener extends INetEventAdapter {

	private Context mContext;
	
	public LoginListener(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void onSuccess(int seqNo, MtopResponse response,
			BaseOutDo baseOutDo, Object arg3) {
		// Any other outcome, whether a null result, null data or data that is not a JuUser, is
		// ignored and no broadcast is sent.
		if (baseOutDo != null && baseOutDo.getData() != null
				&& baseOutDo.getData() instanceof JuUser) {
			JuUser user = (JuUser) baseOutDo.getData();
			LoginBusiness.doWithNewUser(user, mContext);

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					new Intent("login"));
		}
	}
}
