/*
 * Wraps the recommended-items call: it fills a Request and starts it under
 * REQUEST_GET_RECOMMEND_ITEMS with the caller's listener.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.recommend.items.Request;
import api.mtop.ju.model.recommend.items.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class RecommendBusiness extends BaseBusiness {
	// 获取猜您喜欢
	public final static int REQUEST_GET_RECOMMEND_ITEMS = 1351;
	
	public RecommendBusiness(Context context, IBusinessListener callback) {
		super(context, callback);
	}

	public void getRecommendItems(String app, String param,
			INetListener netListener) {
		Request request = new Request();
		
		// A null app or param is not copied, so the Request keeps whatever default that field
		// already holds.
		if (app != null) {
			request.app = app;
		}
		
		if (param != null) {
			request.param = param;
		}
		
		this.startRequest(REQUEST_GET_RECOMMEND_ITEMS, request,
				netListener, Response.class);
	}
	
}
