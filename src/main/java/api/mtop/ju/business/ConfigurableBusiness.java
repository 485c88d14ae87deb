/*
 * Builds requests whose API name, version, encoding and session flags and data are chosen at run
 * time: startConfigurableRequest copies them into one generic Request and sends it with a
 * caller-chosen code and response class, and getItems is the box page item case with code 1251.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.configuable.Request;
import api.mtop.ju.model.configuable.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.model.BaseNetResponse;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

import java.util.Map;

public class ConfigurableBusiness extends BaseBusiness {

	public static final int BOX_PAGE_ITEM_LIST = 1251;

	public ConfigurableBusiness(Context context, IBusinessListener listener) {
		super(context, listener);
	}

	public void getItems(String apiName, String version, boolean needEcode,
			boolean needSession, Map<String, String> dataMap, Object reqContext,
			INetListener netListener) {

		startConfigurableRequest(apiName, version, needEcode, needSession,
				dataMap, BOX_PAGE_ITEM_LIST, reqContext, netListener,
				Response.class);
	}

	public <T extends BaseNetResponse> void startConfigurableRequest(
			String apiName, String version, boolean needEcode,
			boolean needSession, Map<String, String> dataMap, int requestType,
			Object reqContext, INetListener netListener, Class<T> clazz) {

		Request request = new Request();
		request.API_NAME = apiName;
		request.VERSION = version;
		request.NEED_ECODE = needEcode;
		request.NEED_SESSION = needSession;
		// The caller's map is assigned by reference, not copied.
		request._innerMap = dataMap;
		// reqContext is handed on to startRequest alongside the listener.
		startRequest(requestType, request, reqContext, netListener, clazz);
	}

}
