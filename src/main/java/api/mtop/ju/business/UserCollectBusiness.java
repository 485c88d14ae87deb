/*
 * Adds, deletes and lists ju favourites, with each method filling its own request type and
 * starting it under a distinct id from 951 to 953 and the matching response class. The query
 * request carries no parameters, so which user it covers is not set in this code.
 */
package api.mtop.ju.business;

import android.content.Context;

import api.mtop.ju.model.ju.usercollect.insertusercollectmsg.Request;
import api.mtop.ju.model.ju.usercollect.insertusercollectmsg.Response;

import com.taobao.jusdk.base.business.BaseBusiness;
import com.taobao.jusdk.base.business.IBusinessListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;

/**
 * @项目名称: JuSdk
 * @类描述: 聚划算个人中心.
 */
public class UserCollectBusiness extends BaseBusiness {
	
	// 添加聚划算收藏
	public final static int INSERT_USERCOLLECT_MSG = 951;
	// 删除用户聚划算收藏
	public final static int DELETE_USERCOLLECT_MSG = 952;
	// 查询用户聚划算收藏
	public final static int QUERY_USERCOLLECT_MSG  = 953;
	
	
	public UserCollectBusiness(Context context, IBusinessListener callback) {
		super(context, callback);
	}
	
	
	/**
	 * 添加聚划算收藏　
	 * juId 添加收藏的id
	 * listener 网络请求成功和失败的监听器,错误发生时会将错误信息通知listener
	 */
	public void insertUserCollectMsg(Long juId, Long itemId, INetListener listener){
		Request request = new Request();
		request.itemId = itemId;
		request.juId = juId;
		
		// bizType is fixed at 31 on every insert; callers pass only juId and itemId, and either
		// may be null because both are boxed Longs.
		request.bizType = 31L;
		this.startRequest(INSERT_USERCOLLECT_MSG,request,listener,Response.class);
	}
		
	
	/**
	 * 删除聚划算收藏
	 * juId 需要删除收藏的id
	 */
	public void deleteUserCollectMsg(Long juId, INetListener listener){
		api.mtop.ju.model.ju.usercollect.deleteusercollectmsg.Request request = 
				new api.mtop.ju.model.ju.usercollect.deleteusercollectmsg.Request();
		// Delete is keyed by juId alone, unlike insert, which also sends itemId.
		request.juId = juId;
		
		this.startRequest(UserCollectBusiness.DELETE_USERCOLLECT_MSG, request,
				listener, api.mtop.ju.model.ju.usercollect.deleteusercollectmsg.Response.class);
	}


	/**
	 * 查询已经收藏的
	 */
	public void queryUserCollectMsg(INetListener listener){
		api.mtop.ju.model.ju.usercollect.queryusercollectmsg.Request  request = 
				new api.mtop.ju.model.ju.usercollect.queryusercollectmsg.Request();
		
		this.startRequest(UserCollectBusiness.QUERY_USERCOLLECT_MSG, request, 
				listener, api.mtop.ju.model.ju.usercollect.queryusercollectmsg.Response.class);
 	}
	

}
