/*
 * Fetches the current user's group-buy statistics with request code 51, sending only the session
 * id and letting the given listener receive the parsed Response.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.ju.myju.statistics.get.Request;
import api.mtop.ju.model.ju.myju.statistics.get.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class JuStatiscticBusiness extends BaseBusiness {
	public final static int GET_MYJUSTATISTICS = 51;
	public JuStatiscticBusiness(Context context, IBusinessListener listener) {
		super(context, listener);
	}
	
	/**
	 * 获取自己的统计信息
	 * @param sid
	 * @param listener
	 */
	public void getMyJuStatistics(String sid, INetListener listener){
		Request req = new Request();
		// The sid is the only field set on the request, copied without checks.
		req.sid = sid;
		startRequest(GET_MYJUSTATISTICS, req, listener, Response.class);
	}
}
