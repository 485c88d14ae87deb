/*
 * Keeps a static offset between the server clock and the local clock. syncServTime fires an
 * asynchronous request and updates the offset on success, so readers see the plain local clock
 * until a sync succeeds.
 */
package com.taobao.jusdk.util;

import android.content.Context;

import api.mtop.ju.business.CommonBusiness;

import com.taobao.jusdk.base.mtopWrapper.INetEventAdapter;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ServerTimeSynchronizer {
	
	private static long timeDiff = 0; 
	
	public static void syncServTime(Context context){
		CommonBusiness facade = new CommonBusiness(context, null);
		final long starttime = System.currentTimeMillis();
		facade.getServerTimeStamp(new INetEventAdapter() {
			@Override
			public void onSuccess(int apiId, MtopResponse response, BaseOutDo responseData, Object pageKey)  {
				// 单程耗时按往返耗时的一半估算
				long trantime = (System.currentTimeMillis() - starttime) >> 1;
				// Example: a round trip of 200 ms gives trantime 100. If the server reports 10000
				// and the local clock then reads 9850, timeDiff = 10000 + 100 − 9850 = 250.
				timeDiff = Long.parseLong(responseData.getData().toString()) + trantime - System.currentTimeMillis();
			}
		});
	}
	
	public static long getLocalServTime(){
		return System.currentTimeMillis()+timeDiff;
	}
	
	public static long getTimeDiff(){
		return timeDiff;
	}

}
