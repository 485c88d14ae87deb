/*
 * Submits orders and builds trades. createOrder wraps a caller-built parameter map in a request
 * sent with code 501; buildTrade assembles the buy details from the user's session id and the
 * item, quantity, sku, coupon key and address, and sends them with code 502.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.trade.createtrade.Request;
import api.mtop.ju.model.trade.createtrade.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.model.JuUser;

import java.util.Map;

public class JuTradeBusiness extends BaseBusiness {

    /** 提交订单API接口请求号 */
    public final static int CREATE_ORDER = 501;
    public final static int BUILD_TRADE = 502;

    public JuTradeBusiness(Context context, IBusinessListener listener) {
        super(context, listener);
    }

    /*********************** Operation *****************************/
    /**
     * 提交订单
     * @param mocks 提交订单的订单所需参数
     * @param netListener 网络请求数据接口回调对象
     */
    public void createOrder(final Map<String, String> mocks, INetListener netListener) {
        // The map is passed whole to the Request constructor; this method adds no fields of its
        // own.
        Request createReq = new Request(mocks);
        startRequest(CREATE_ORDER, createReq, netListener, Response.class);
    }

    /**
     * 创建订单构建
     * @param juUser 登录信息
     * @param itemId 商品Id
     * @param quantity 购买数量
     * @param skuId 商品skuid
     * @param distributionKey 优惠券参数
     * @param addressId 选取的地址Id
     * @param netListener 网络回调
     */
    public void buildTrade(JuUser juUser, Long itemId, Long quantity, Long skuId,
            String distributionKey, String addressId, INetListener netListener) {
        api.mtop.ju.model.trade.build.Request buildReq = new api.mtop.ju.model.trade.build.Request(
                juUser.sid, itemId, quantity, skuId, distributionKey, addressId, null);
        startRequest(BUILD_TRADE, buildReq, netListener, api.mtop.ju.model.trade.build.Response.class);
    }
}
