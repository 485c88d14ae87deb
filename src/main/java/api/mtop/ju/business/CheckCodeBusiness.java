/*
 * Fetches a check code with a request whose fields are all left unset, sent under code 1401; the
 * reply is parsed as the checkcode Response and handed to the given listener.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.checkcode.Request;
import api.mtop.ju.model.checkcode.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class CheckCodeBusiness extends BaseBusiness {

public static final int GET_CHECKCODE = 1401;
	
	public CheckCodeBusiness(Context context, IBusinessListener listener) {
		super(context, listener);
	}
	
	public void getCheckCode(INetListener netListener){
		Request request = new Request();
		startRequest(GET_CHECKCODE, request, netListener, Response.class);
	}
	
}
