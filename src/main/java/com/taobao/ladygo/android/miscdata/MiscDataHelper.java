/*
 * Reads misc configuration from bundled assets under misc_default/ or from MiscDataManager's
 * cache, and converts it to a requested class through MiscDataManager.dispatchDataWithClass. Each
 * conversion stores the listener's result in a one-element array and reads it right after the
 * call. A value therefore comes back only if the listener runs before dispatchDataWithClass
 * returns. getSaveTrafficCongifs is the public entry, and it takes the asset path.
 */
package com.taobao.ladygo.android.miscdata;

import android.text.TextUtils;

import com.taobao.jusdk.miscdata.MiscDataManager;
import com.taobao.jusdk.miscdata.OnMiscDataPreDispatchedListener;
import com.taobao.jusdk.model.MiscData;
import com.taobao.jusdk.model.MiscType;
import com.taobao.ladygo.android.LadygoApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class MiscDataHelper {


	public static void preDispatched(ArrayList<MiscData> data){
		if (data !=null && data.size()<=0) return;
	}

	private static  <T>T getDataFromAsset(String fileName,Class<?> clazz){
		InputStream fin = null;
		T retT = null;
		try {
			String path = "misc_default/"+fileName;
			// The path is relative to the assets root, so fileName "Global_SaveTraffic" opens
			// misc_default/Global_SaveTraffic.
			fin = LadygoApp.getApp().getResources().getAssets().open(path);
			if (fin ==null) return null;
			int size = fin.available();
			byte[] buffer = new byte[size];
			fin.read(buffer);
			String data = EncodingUtils.getString(buffer, "UTF-8");
			if (!TextUtils.isEmpty(data)){
				// An anonymous listener may only capture final locals, so the result is written
				// into this array rather than into a local variable.
				final Object[] ret = new Object[1];
				MiscDataManager.getInstance(LadygoApp.getApp()).dispatchDataWithClass(data, clazz,new OnMiscDataPreDispatchedListener() {
					@Override
					public void onDataDispatched(Object data) {
						ret[0] = data;
					}
				});
				retT = (T) ret[0];
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null)
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return retT;
	}

	private static MiscData getCacheData (MiscType type,boolean useDefault){
		 MiscData data = MiscDataManager.getInstance(LadygoApp.getApp()).getMiscdataSync(type,useDefault);
		return data;
	}

	private static <T> T getObjectWithClassSpecific(MiscData data, Class<?> clazz) {
		final Object[] ret = new Object[1];
		MiscDataManager.getInstance(LadygoApp.getApp()).dispatchDataWithClass(data, clazz,new OnMiscDataPreDispatchedListener() {
			@Override
			public void onDataDispatched(Object data) {
				ret[0] = data;
			}
		});
		return (T) ret[0];
	}

	private static HashMap getMapValue(MiscData data){
		// Null data or a null dataValue yields null without calling the manager.
		if (data==null || data.dataValue==null)
			return null;
		final Object ret[] =new Object[1];
		MiscDataManager.getInstance(LadygoApp.getApp()).dispatchDataWithClass(data,HashMap.class,new OnMiscDataPreDispatchedListener() {
			@Override
			public void onDataDispatched(Object data) {
				ret[0] = data;
			}
		});
		return (HashMap) ret[0];
	}

	public static Map<String,Object> getSaveTrafficCongifs() {
		return getDataFromAsset("Global_SaveTraffic",HashMap.class);
	}

}
