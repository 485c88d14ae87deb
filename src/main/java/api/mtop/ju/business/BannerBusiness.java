/*
 * Requests operation banners for an area type, tagging the request with a fixed client type 2 and
 * the app version number from EnvConfig before handing it to startRequest under code 601.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.operatinbanners.get.Request;
import api.mtop.ju.model.operatinbanners.get.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.config.EnvConfig;

public class BannerBusiness extends BaseBusiness {
    /** 获取运营banner的接口请求号 */
    public static final int GET_OPERATION_BANNER = 601;

    public BannerBusiness(Context context, IBusinessListener listener) {
        super(context, listener);
    }

    /**
     * 获取运营banner
     * 
     * @param areaType 区域类型
     * @param listener 网络请求数据接口回调对象
     */
    public void getOperationBanners(String areaType, INetListener listener) {
        Request request = new Request();
        request.areaType = areaType;
        // Client type is the constant 2 here, the same value the item search requests send as a
        // string.
        request.clientType = 2;
        request.clientVersion = EnvConfig.APP_VERSION_NUMBER;
        startRequest(GET_OPERATION_BANNER, request, listener,
                Response.class);
    }
}
