/*
 * Posts user feedback text together with a session id and network type under request code 551, and
 * the reply is parsed as the feedback post Response for the given listener.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.ju.feedback.post.Request;
import api.mtop.ju.model.ju.feedback.post.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class FeedbackBusiness extends BaseBusiness {

	public final static int POST_FEEDBACK = 551;
	
	public FeedbackBusiness(Context context, IBusinessListener listener) {
		super(context, listener);
	}

	/**
	 * 反馈
	 * @param content
	 * @param listener
	 */
	public void postFeedback(String content, String sid, String netType, INetListener listener) {
		Request request = new Request();
		// All three strings are copied without checks, so null or empty values go into the request
		// as given.
		request.content = content;
		request.netType = netType;
		request.sid = sid;
		startRequest(POST_FEEDBACK, request, listener, Response.class);
	}
}
