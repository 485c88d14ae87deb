/*
 * Fetches a graphical captcha over HTTP rather than through BaseBusiness: it picks an identity by
 * EnvConfig.runMode, builds a query URL from the session id, identity and a random number, and
 * starts an HttpNetworkExt request with code 1151 whose String reply goes to the given listener.
 */
package api.mtop.ju.business;

import android.content.Context;

import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.http.HttpNetworkExt;
import com.taobao.jusdk.base.http.IHttpNetworkListener;
import com.taobao.jusdk.config.EnvConfig;

import java.util.Random;

public class CaptchaBusiness{
    public static final int GET_CAPTCHA = 1151;

    protected IBusinessListener businessListener;
    protected Context mContext;

    /**
     * 构造函数
     * 
     * @param context 运行环境
     * @param businessListener 业务层回调对象
     */
    public CaptchaBusiness(Context context, IBusinessListener businessListener) {
        mContext = context;
        this.businessListener = businessListener;
    }

    /**
     * 获取用户图形认证验证码（通过http请求）
     * 
     * @param sessionId 会话id
     * @param listener 网络请求回调对象
     */
    public void getCaptcha(String sessionId, IHttpNetworkListener listener) {
        String identity = "wireless.shop.example";
        // Only DAILY selects a different identity; PREDEPLOY, USERTRACK, PRODUCTION and any mode
        // without a case keep the default.
        switch (EnvConfig.runMode) {
            case DAILY:
                identity = "daily.wireless.shop.example";
                break;
            case PREDEPLOY:
                identity = "wireless.shop.example";
                break;
            case USERTRACK:
            case PRODUCTION:
                identity = "wireless.shop.example";
                break;
        }
        // The rand parameter gets a fresh random double on every call, so each call's URL differs.
        String url = "https://pin.aliyun.com/get_captcha/ver3?sessionid=" + sessionId
                + "&identity=" + identity + "&callback=res&rand=" + new Random().nextDouble();

        HttpNetworkExt netWork = HttpNetworkExt.build(mContext, url);
        // The listener is registered before startRequest so it is in place when the reply arrives.
        netWork.registeListener(listener);
        netWork.startRequest(GET_CAPTCHA, String.class);
    }

}
