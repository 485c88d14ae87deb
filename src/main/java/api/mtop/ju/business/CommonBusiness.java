/*
 * Sends shared requests: the server timestamp (code 1), the app update check (code 3) and the
 * session id for an item image (code 2). The update check has a full form taking device, user and
 * city details and a short form that fills the group with GROUP and leaves md5, userId, brand,
 * model and city null. The one-argument constructor passes a null business listener to
 * BaseBusiness.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.atlas.getBaseUpdateList.MtopAtlasGetBaseUpdateListRequest;
import api.mtop.atlas.getBaseUpdateList.MtopAtlasGetBaseUpdateListResponse;
import api.mtop.ju.model.common.servertime.Request;
import api.mtop.ju.model.common.servertime.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class CommonBusiness extends BaseBusiness {

	public final static int CHECK_APP_VER = 3;
	public final static int GET_SERVER_TIME_STAMP = 1;
	public final static int GET_SESSION_ID = 2;
	/**
	 * Default update group used by the short checkUpdate overload.
	 */
	public final static String GROUP = "ladygo4android";

	public CommonBusiness(Context context) {
		super(context, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            运行环境
	 * @param listener
	 *            业务层回调对象
	 */
	public CommonBusiness(Context context, IBusinessListener listener) {
		super(context, listener);

	}

	/**
	 * 获取服务器的时间戳
	 */
	public void getServerTimeStamp(INetListener netListener) {
		Request request = new Request();
		startRequest(GET_SERVER_TIME_STAMP, request, netListener, Response.class);
	}

	/**
	 * 检查，更新新版本
	 * 
	 * @param androidVersion
	 * @param netStatus
	 * @param group
	 * @param name
	 * @param version
	 * @param md5
	 * @param userId
	 * @param brand
	 * @param model
	 * @param city
	 * @param netListener
	 */
	public void checkUpdate(String androidVersion, int netStatus, String group,
			String name, String version, String md5, String userId,
			String brand, String model, String city, INetListener netListener) {
		// Each argument is copied to the request through its setter; null values are passed along
		// as is.
		MtopAtlasGetBaseUpdateListRequest request = new MtopAtlasGetBaseUpdateListRequest();
		request.setAndroidVersion(androidVersion);
		request.setNetStatus(netStatus);
		request.setGroup(group);
		request.setName(name);
		request.setVersion(version);
		request.setMd5(md5);
		request.setUserId(userId);
		request.setBrand(brand);
		request.setModel(model);
		request.setCity(city);
		startRequest(CHECK_APP_VER, request, netListener,
				MtopAtlasGetBaseUpdateListResponse.class);
	}

	/**
	 * android 检查，更新新版本
	 * 
	 * @param androidVersion
	 * @param netStatus
	 * @param name
	 * @param version
	 * @param netListener
	 */
	public void checkUpdate(String androidVersion, int netStatus, String name,
			String version, INetListener netListener) {

		// Delegates with GROUP and five nulls; for example checkUpdate("4.4", 1, "app", "2.0", l)
		// sends the default group with no md5, user or device details.
		checkUpdate(androidVersion, netStatus, GROUP, name, version, null,
				null, null, null, null, netListener);
	}

	/**
	 * 获取 juid就图片的session id
	 * 
	 * @param juId
	 * @param itemId
	 * @param netListener
	 */
	public void getSessionId(long juId, long itemId, INetListener netListener) {
		api.mtop.ju.group.imageget.Request request = new api.mtop.ju.group.imageget.Request();
		// The juId and itemId pick which item's image session is fetched.
		request.setJuId(juId);
		request.setItemId(itemId);
		startRequest(GET_SESSION_ID, request, netListener,
				api.mtop.ju.group.imageget.Response.class);
	}

}
