/*
 * Stores pushed messages and the message-notification settings in two app-data caches, one table
 * each, and reads them back. Messages are kept as JSON strings keyed by their id. The switch and
 * the start/end times live as strings under fixed keys in the settings table. Every method opens
 * its cache, does one operation and closes it in a finally block, so calls need no set-up order.
 * getAllMsg and deleteAllMsg work through an AsyncTaskExt and report to an OnMsgHandleListener,
 * while the other methods return their result directly.
 */
package com.taobao.jusdk;

import android.content.Context;

import com.taobao.jusdk.base.asyncTask.AsyncTaskExt;
import com.taobao.jusdk.base.cache.CacheManager;
import com.taobao.jusdk.base.cache.SimpleCache;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.uitl.JsonMapper;
import com.taobao.jusdk.facade.TaobaoAgooFacade;
import com.taobao.jusdk.model.AgooMsg;

import java.util.ArrayList;

public class MessageManager {
	
	/**
	 * Cache table holding one JSON-encoded AgooMsg per message id.
	 */
	public static final String TABLE_MSG = "message";
	
	/**
	 * Cache table for the switch flag and the start/end time pair, under the three keys below.
	 */
	public static final String TABLE_MSG_SETTING = "message_setting";
	
	public static final String KEY_SWITCH = "msg_switch";
	
	public static final String KEY_START_TIME = "msg_start_time";
	
	public static final String KEY_END_TIME = "msg_end_time";
	
	/**
	 * Serializes msg with JsonMapper and stores it under msg.id. Any failure, including a null
	 * msg, is only printed, and the caller gets no signal.
	 */
	public static void saveMsg(Context context , final AgooMsg msg){
		SimpleCache cache = null;
		try{
			cache = CacheManager.getAppData(context, TABLE_MSG);
			cache.put(msg.id, JsonMapper.pojo2json(msg));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing in finally releases the store even when getAppData succeeded but put threw.
			if(cache != null){
				cache.close();
			}
		}
	}
	
	/**
	 * onDoAsync reads at most the 300 latest entries and parses each back into an AgooMsg.
	 * onUIAfter then passes the list to lis, which may be null.
	 */
	public static void getAllMsg(Context context , final OnMsgHandleListener lis){
		new AsyncTaskExt<ArrayList<AgooMsg>>(){
			@Override
			protected ArrayList<AgooMsg> onDoAsync() throws GenericException {
				SimpleCache cache = null;
				ArrayList<AgooMsg> result = null;
				try{
					cache = CacheManager.getAppData(context, TABLE_MSG);
					ArrayList<String> list = cache.getLatest(300);
					// CacheManager's stores answer an empty list, never null, so with nothing
					// stored the listener receives an empty list.
					if(list == null){
						return result;
					}
					// If a parse fails partway, the catch keeps the messages parsed so far. If
					// opening or reading the cache fails, the listener gets null.
					result = new ArrayList<AgooMsg>();
					for(String json:list){
						AgooMsg m = new AgooMsg();
						m = JsonMapper.json2pojo(json, AgooMsg.class);
						result.add(m);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(cache != null){
						cache.close();
					}
				}
				return result;
			}

			@Override
			protected void onUIAfter(ArrayList<AgooMsg> t) throws GenericException {
				if(lis != null){
					lis.onMsgGetAll(t);
				}
			}

			@Override
			protected void onUIBefore() throws GenericException {
				
			}
			
		}.fire(context);
	}
	
	/**
	 * Removes the message stored under id. The result is true whatever happened, and failures are
	 * only printed.
	 */
	public static boolean deleteMsg(Context context , final String id){
		SimpleCache cache = null;
		try{
			cache = CacheManager.getAppData(context, TABLE_MSG);
			cache.remove(id);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cache != null){
				cache.close();
			}
		}
		return true;
	}
	
	/**
	 * Clears the whole message table. onUIAfter reports true to lis even if removeAll threw,
	 * because the exception is swallowed in onDoAsync.
	 */
	public static void deleteAllMsg(Context context , final OnMsgHandleListener lis){
		new AsyncTaskExt<Boolean>(){
			@Override
			protected Boolean onDoAsync() throws GenericException {
				SimpleCache cache = null;
				try{
					cache = CacheManager.getAppData(context, TABLE_MSG);
					cache.removeAll();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(cache != null){
						cache.close();
					}
				}
				return null;
			}

			@Override
			protected void onUIAfter(Boolean t) throws GenericException {
				if(lis != null){
					lis.onMsgDeleteAll(true);
				}
			}

			@Override
			protected void onUIBefore() throws GenericException {
				
			}
			
		}.fire(context);
	}
	
	/**
	 * Stores isOpen as "true" or "false". Returns true only when the put finished without
	 * throwing.
	 */
	public static boolean saveMsgSwitch(Context context ,final boolean isOpen){
		SimpleCache cache = null;
		boolean result = false;
		try{
			cache = CacheManager.getAppData(context, TABLE_MSG_SETTING);
			cache.put(KEY_SWITCH, String.valueOf(isOpen));
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cache != null){
				cache.close();
			}
		}
		return result;
	}
	
	/**
	 * Defaults to on: a missing key or any exception leaves result true.
	 */
	public static boolean isMsgSwitchOn(Context context){
		boolean result = true;
		SimpleCache cache = null;
		try{
			cache = CacheManager.getAppData(context, TABLE_MSG_SETTING);
			String strV = cache.get(KEY_SWITCH);
			if(strV == null){
				return result;
			}
			// Boolean.valueOf ignores case, so "TRUE" reads as on and any other non-null text
			// reads as off.
			result = Boolean.valueOf(strV);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cache != null){
				cache.close();
			}
		}
		return result;
	}
	
	/**
	 * Expects exactly {start, end}. A null array or one of another length is rejected without
	 * touching the cache.
	 */
	public static boolean saveMsgSwitchTime(Context context ,final int[] time){
		boolean result = true;
		SimpleCache cache = null;
		if(time == null || time.length != 2){
			result = false;
		}else{
			try{
				cache = CacheManager.getAppData(context, TABLE_MSG_SETTING);
				cache.put(KEY_START_TIME, String.valueOf(time[0]));
				// If this second put throws after the first succeeded, only the start time is
				// saved. The method returns false, and getMsgSwitchTime then falls back to its
				// default because end is missing.
				cache.put(KEY_END_TIME, String.valueOf(time[1]));
			}catch(Exception e){
				e.printStackTrace();
				result = false;
			}finally{
				if(cache != null){
					cache.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns {start, end} as stored, or the default {0, 86400} (24*60*60) when either value is
	 * absent.
	 */
	public static int[] getMsgSwitchTime(Context context){
		int result[] = null;
		SimpleCache cache = null;
		try{
			cache = CacheManager.getAppData(context, TABLE_MSG_SETTING);
			String start = cache.get(KEY_START_TIME);
			String end = cache.get(KEY_END_TIME);
			if(start == null || end == null){
				result = new int[2];
				result[0] = 0;
				result[1] = 24*60*60;
			}else{
				int tempS = TaobaoAgooFacade.convertToInt(start);
				int tempE = TaobaoAgooFacade.convertToInt(end);
				result = new int[2];
				result[0] = tempS;
				result[1] = tempE;
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, including one from convertToInt, also yields the default window.
			result = new int[]{0, 24*60*60};
		}finally{
			if(cache != null){
				cache.close();
			}
		}
		return result;
	}
	
	public interface OnMsgHandleListener {
		void onMsgGetAll(ArrayList<AgooMsg> list);
		void onMsgDeleteAll(boolean success);
	}

}
