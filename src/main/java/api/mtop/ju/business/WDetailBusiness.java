package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.wdetail.item.rates.Request;
import api.mtop.ju.model.wdetail.item.rates.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

public class WDetailBusiness extends BaseBusiness {
	// 商品评论
	public final static int GET_ITEM_RATES = 401;
	// wireless_detail1
	public final static int GET_ITEM_DETAIL = 402;
	// 获取图文详情内容
	public final static int GET_ITEM_DESC = 403;
	
	
	public WDetailBusiness(Context context, IBusinessListener callback) {
		super(context, callback);
	}

	/**
	 * 获取商品评论
	* @Title: getItemRate 
	* @param @param auctionNumId
	* @param @param rateType "Good"(好评)，"Normal"(中评)，"Bad"(差评)
	* @param @param hasRateContent "true"有评论内容，"false"无图评，"true"有图评
	* @param @param hasPic 1有图, 0无图
	* @param @param pageNo
	* @param @param pageSize
	* @param @param orderType 不使用，排序固定为 "gmt_create"(创建时间)
	* @param @param headResolution 头像尺寸  "50"(50*50)，"160"(160*160)
	* @param @param listener
	 */
	public void getItemRate(long auctionNumId, String rateType,
			String hasRateContent, int hasPic, int pageNo,
			int pageSize, String orderType, String headResolution,
			INetListener listener) {
		Request request = new Request();
		request.auctionNumId = auctionNumId;
		request.rateType = rateType;
		request.hasRateContent = hasRateContent;
		request.hasPic = hasPic;
		// pageNo and pageSize are sent as given. OrderBusiness instead turns them into a start
		// offset.
		request.pageNo = pageNo;
		request.pageSize = pageSize;
		// The orderType argument is never read, so changing this value changes the sort for every
		// caller.
		request.orderType =  "gmt_create";
		request.headResolution = headResolution;
		this.startRequest(GET_ITEM_RATES,request,listener,Response.class);
	}
	
	
	/**
	 * 获取图文详情内容
	 */
	public void getTbItemDesc(String itemId,INetListener listener){
		api.mtop.ju.model.wdetail.item.desc.Request request = new api.mtop.ju.model.wdetail.item.desc.Request();
		// itemId is sent as a string without any numeric check.
		request.item_num_id = itemId;
		this.startRequest(GET_ITEM_DESC,request,listener, api.mtop.ju.model.wdetail.item.desc.Response.class);
	}


		

}
