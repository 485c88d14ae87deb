/*
 * Sends the lottery check and draw requests for a rule id through the base class, tagged
 * CHECK_LOTTERY (801) and DO_LOTTERY (802) for the listener.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.lottery.check.Request;
import api.mtop.ju.model.lottery.check.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.config.AppConfig;

public class LotteryBusiness extends BaseBusiness {

	
	public LotteryBusiness(Context context, IBusinessListener businessLisetener) {
		super(context, businessLisetener);
	}

	//抽奖
	public static final int CHECK_LOTTERY = 801;
	public void checkLottery(String ruleId, INetListener netListener) {
		Request request = new Request();
		request.ruleId = ruleId;
		// Both lottery requests carry the same fixed client type 2 and the app version code from
		// AppConfig.
		request.clientType = 2;
		request.clientVersion = AppConfig.APP_VERSION_CODE;
		startRequest(CHECK_LOTTERY, request, netListener, Response.class);
	}
	
	public static final int DO_LOTTERY = 802;
	public void doLottery(String ruleId, INetListener netListener) {
		api.mtop.ju.model.lottery.doLottery.Request request = new api.mtop.ju.model.lottery.doLottery.Request();
		request.ruleId = ruleId;
		request.clientType = 2;
		request.clientVersion = AppConfig.APP_VERSION_CODE;
		startRequest(DO_LOTTERY, request, netListener, api.mtop.ju.model.lottery.doLottery.Response.class);
	}
	

}
