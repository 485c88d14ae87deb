/*
 * Builds typed request objects for order calls (payment query, order detail, order list,
 * logistics) and hands each to the inherited startRequest, together with its id constant, the
 * caller's listener and the response class to parse into. Only getJuOrdersAll does real work: it
 * takes a three-month date window from the request's own timestamp, turns a page number into an
 * offset, and picks status codes by order type.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.order.all.OrderType;
import api.mtop.ju.model.order.pay.Request;
import api.mtop.ju.model.order.pay.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OrderBusiness extends BaseBusiness {

	/**
	 * Request ids are passed as the first argument of startRequest, and each method uses its own,
	 * so the four values must stay distinct.
	 */
	public final static int QUERY_PAY = 301;
	public final static int JU_ORDER_DETAIL = 302;
	public final static int JU_ORDER_ALL = 303;
	public final static int GET_LOGISTICS_INFO = 304;
	
	
	public OrderBusiness(Context context, IBusinessListener callback) {
		super(context, callback);
	}

	public void queryPay(long orderId, int payType, INetListener netListener) {
		Request request= new Request();
		request.orderId = orderId;
		request.payType = payType;
		this.startRequest(QUERY_PAY, request, netListener,
				Response.class);
	}
	
	public void getJuOrderDetail(String bizOrderId, INetListener netListener) {
		api.mtop.ju.model.order.detail.Request request = new api.mtop.ju.model.order.detail.Request();
		request.bizOrderId = bizOrderId;
		
		this.startRequest(JU_ORDER_DETAIL, request, netListener, api.mtop.ju.model.order.detail.Response.class);
	}
	
	/** 订单列表状态 **/
	// 未生成
	public final static int ORDER_NOT_CREATED = 0;
	// 未付款
	public final static int ORDER_NOT_PAID = 1;
	// 已付款
	public final static int ORDER_PAID = 2;
	// 已关闭
	public final static int ORDER_CLOSED = 3;
	// 交易成功
	public final static int ORDER_SUCCESS = 4;
	/**
	 * 获取聚划算的对应类型的订单列表
	 * @param pageNo 第几页请求的数据
	 * @param pageSize 每页显示的数据量
	 * @param orderType 当前订单 or 历史订单
	 * @param netListener
	 */
	public void getJuOrdersAll(int pageNo, int pageSize, OrderType orderType, INetListener netListener) {
		api.mtop.ju.model.order.all.Request request = new api.mtop.ju.model.order.all.Request();

		Calendar ca = Calendar.getInstance();
		// The window is anchored on the request's getT() millisecond time rather than on the
		// device clock read by getInstance, so toDate matches that timestamp.
		ca.setTimeInMillis(request.getT());
		Date now = ca.getTime();
		// Calendar.add clamps the day, so a time on the 31st becomes the last day of the month
		// three back when that month is shorter.
		ca.add(Calendar.MONTH, -3);
		Date pre = ca.getTime();

		// Both ends of the window are formatted in the device's default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		request.fromDate = sf.format(pre);
		request.toDate = sf.format(now);
		
		// pageNo counts from 1; for example, pageNo 3 with pageSize 20 gives start 40.
		request.start = (pageNo-1) * pageSize; // 请求的起始位置
		request.limit = pageSize; // 每次请求的订单数量
		
		// CURRENT_ORDER sends "[0,1,2]"; any other value, including null, sends "[3,4]".
		if (OrderType.CURRENT_ORDER == orderType) {
			request.orderStatusList = "[" + ORDER_NOT_CREATED + "," +
										ORDER_NOT_PAID + "," +
									  	ORDER_PAID + "]";
		} else {
			request.orderStatusList = "[" + ORDER_CLOSED + "," +
											ORDER_SUCCESS + "]";
		}
		
		// 只显示聚划算订单
		request.orderTypeList = "[0,1,2]";
		
		this.startRequest(JU_ORDER_ALL, request, netListener, api.mtop.ju.model.order.all.Response.class);
	}
	
	/**
	 * 获取物流信息
	 */
	public void getLogisticsInfo(String orderId, INetListener listener) {
		api.mtop.ju.model.logistics.get.Request request = new api.mtop.ju.model.logistics.get.Request();
		request.orderId = orderId;
		this.startRequest(GET_LOGISTICS_INFO, request, listener, api.mtop.ju.model.logistics.get.Response.class);
	}
}
