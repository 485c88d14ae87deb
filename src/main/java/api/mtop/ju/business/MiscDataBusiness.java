/*
 * Fetches misc configuration data for a parameter string, either asynchronously with GET_MISC_DATA
 * passed to the listener or synchronously, returning the response data. It also holds a config
 * request object that callers set and read, which neither request method uses.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.config.miscdata.gets.MtopJuConfigMiscdataGetsRequest;
import api.mtop.ju.config.miscdata.gets.MtopJuConfigMiscdataGetsResponse;
import api.mtop.ju.config.miscdata.gets.MtopJuConfigMiscdataGetsResponseData;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.miscdata.MiscDataConfigRequestObject;

public class MiscDataBusiness extends BaseBusiness {
	
	public MiscDataBusiness(Context context , IBusinessListener businessLisetener) {
		super(context, businessLisetener);
	}

	public static final int GET_MISC_DATA = 201;
	public void getMiscdata(String param , INetListener netListener) {
		MtopJuConfigMiscdataGetsRequest request = new MtopJuConfigMiscdataGetsRequest();
		request.setParam(param);
		startRequest(GET_MISC_DATA, request, netListener, MtopJuConfigMiscdataGetsResponse.class);
	}
	
	/******** 同步版本 *****/
	public MtopJuConfigMiscdataGetsResponseData getMiscdataSync(String param) {
		MtopJuConfigMiscdataGetsRequest request = new MtopJuConfigMiscdataGetsRequest();
		request.setParam(param);
		// startRequestSync is given the Response class, but what it returns is cast to the
		// ResponseData type.
		return (MtopJuConfigMiscdataGetsResponseData) startRequestSync(request, MtopJuConfigMiscdataGetsResponse.class);
	}
	

	/**
	 * Package-private, and within this class it is touched only by the getter and setter below.
	 */
	MiscDataConfigRequestObject mConfigObject;
	
	public MiscDataConfigRequestObject getConfigObject() {
		return mConfigObject;
	}

	public void setConfigObject(MiscDataConfigRequestObject configObject) {
		mConfigObject = configObject;
	}
}
