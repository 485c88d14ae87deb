/*
 * Collects per-page load timings, resource timings and error reports for web pages, and passes
 * them on as tracking events and local broadcasts. A page starts with reportPageStart, which
 * records a start time keyed by the URL with its query and fragment stripped. reportDomLoad and
 * the resource reports then store times relative to that start. reportPageFinish removes the start
 * time and calls upload. All data sits in static maps shared by every caller, and each report
 * first passes isEnabled, whose sampling decision is made once per process.
 */
package android.taobao.windvane.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.util.FixedSizeLinkedHashMap;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class WVMonitor {
	private static String TAG = "WVMonitor";
	/**
	 * Per-page data keyed by the stripped URL; upload removes an entry once it has sent it.
	 */
	private static Map<String, WVMonitorData> dataMap = new FixedSizeLinkedHashMap<String, WVMonitorData>();
	/**
	 * Start times keyed by the stripped URL. While a key is present the page counts as still
	 * loading, and upload holds its data back.
	 */
	private static Map<String, Long> timeDataMap = new FixedSizeLinkedHashMap<String, Long>();
	private static Map<String, AtomicLong> resourceCountMap = new LinkedHashMap<String, AtomicLong>();
	
	private static boolean inited = false;
	private static boolean enabled = false;
	public static TBAppMonitor tbAppMonitor = null;
	
	public static interface TBAppMonitor{
		public void commitSuccess(String module, String monitorPoint);
		public void commitFail(String module, String monitorPoint, String errorCode, String errorMsg);	
	}
	
	public static WVMonitorData getDataInstance(String url){
      return getDataInstance(url, true);
    }

	private static WVMonitorData getDataInstance(String url, boolean needCreate){
		String key = formatUrl(url);
		if(key == null) key = "";
		WVMonitorData data = dataMap.get(key);
		if(data == null && needCreate)
		{
			data = new WVMonitorData(url);
			dataMap.put(key, data);
		}
		return data;
	}
	
	private static WVMonitorConfig getConfig(){
		// The config is refreshed on every call, so each isEnabled and threshold check reads
		// current values.
		WVMonitorConfigManager.getInstance().updateConfig();
		return WVMonitorConfigManager.getInstance().config;
	}
	
	private static boolean isEnabled(){
		init();
		return WVMonitor.enabled && getConfig().enable;
	}
	
	@Deprecated
	public static void init(){
		// Runs its body only once, and only after GlobalConfig.context is set; until then enabled
		// stays false and every report is skipped.
		if(!WVMonitor.inited && GlobalConfig.context != null){
		WVMonitor.enabled = true;
		if(getConfig().samplingRate <= 0){
			WVMonitor.enabled = false;
		}else if(getConfig().samplingRate >= 100){
			WVMonitor.enabled = true;
		}else{
			// r ranges over 0..100. With samplingRate 30, monitoring is on when r lands in
			// 0..29.
			int r = (int)((Math.random() * 100) + 0.5);
			WVMonitor.enabled = r < getConfig().samplingRate;
		}
		WVMonitor.inited = true;
		}
	}
	
	public static void reportPageStart(String url){
		 if(isEnabled() && url != null){
			 if (TaoLog.getLogStatus()){
				 TaoLog.d(TAG, String.format("pageStart: %s", url));
			 }

			 // A second start for the same stripped URL overwrites the earlier start time.
			 WVMonitor.timeDataMap.put(formatUrl(url), System.currentTimeMillis());
			 WVMonitor.getDataInstance(url);
		 }
	}
	
	//1003
	public static void reportDomLoad(String url, long domLoadCompleteTime, long firstByteTime){
		if(isEnabled() && url != null){ 
			Long pageStart = WVMonitor.timeDataMap.get(formatUrl(url));
			
			if (TaoLog.getLogStatus()){
				TaoLog.d(TAG, String.format("domLoad: %s", url));
			}
			if(pageStart != null){
				//onDomLoad. 
				long domLoadTime = domLoadCompleteTime - pageStart;
				// A time below the configured threshold is not stored, so onDomLoad keeps its
				// earlier value.
				if(domLoadTime >= getConfig().stat.onDomLoad){ 
				WVMonitor.getDataInstance(url).stat.onDomLoad = domLoadTime;
				}
				WVMonitor.getDataInstance(url).stat.firstByteTime = firstByteTime - pageStart;
				Map<String, Long> selfDefine = WVMonitor.getDataInstance(url).args.selfDefine;
				// Turns the stored custom timestamps into offsets from the page start.
				for(java.util.Map.Entry<String, Long> entry : selfDefine.entrySet()){
					selfDefine.put(entry.getKey(), entry.getValue() - pageStart);
				}
				Bundle bundle = new Bundle();
				bundle.putLong("time", domLoadTime);
				sendBroadcast(1003, url, bundle);
			}
		}
	}
	
	//1004
	public static void reportPageFinish(String url, boolean success){
		if(isEnabled() && url != null){
			String key = formatUrl(url);
			Long pageStart = WVMonitor.timeDataMap.get(key);
			if (TaoLog.getLogStatus()){
				TaoLog.d(TAG, String.format("pageFinish: %s", url));
			}
			if(pageStart != null){
				// The start time must be removed before upload runs at the end, or upload's
				// in-progress check would block the send.
				WVMonitor.timeDataMap.remove(key);
				//onLoad
				long onLoadTime = System.currentTimeMillis() - pageStart;
				if (TaoLog.getLogStatus()) TaoLog.d(TAG, String.format("url: %s", url) + "   onLoad time :" + onLoadTime);
				// onLoad and finish are stored only when the load time reaches the threshold.
				if(isEnabled() && onLoadTime >= getConfig().stat.onLoad){
				WVMonitor.getDataInstance(key).stat.onLoad = onLoadTime;
				WVMonitor.getDataInstance(key).stat.finish = success?1:0;
				}
				
				Bundle bundle = new Bundle();
				bundle.putLong("time", onLoadTime);
				bundle.putBoolean("finish", success);
				sendBroadcast(1004, url, bundle);
				upload(key);
			}
		}
	}
	
	public static void reportPageFromType(String url, int fromType){
		if(isEnabled() && url != null){
			if (TaoLog.getLogStatus()) TaoLog.d(TAG, String.format("reportPageFromType: %s ///// %d", url, fromType));
			// Only HTML page URLs get a source type; other URLs are ignored here.
			if(WVUrlUtil.isHtml(url)){
				WVMonitorData dataInstance = getDataInstance(url);
				if(dataInstance != null) dataInstance.stat.fromType = fromType;
			}
		}
	}
	
	//15306
	public static void reportJsError(String vhost, String url, String msg, long line){
		if(isEnabled() && vhost != null){
			if (TaoLog.getLogStatus()) TaoLog.d(TAG, String.format("reportJsError: %s ///// %s ///// %s ///// %d", vhost, url, msg, line));
			if(isEnabled() && errorNeedReport(vhost, msg, null)){
				String[] eArgs = new String[3];
				eArgs[0] = "message=" + msg;
				eArgs[1] = "line=" + line;
				eArgs[2] = "file=" + url;
				// JS errors use subtype "1" and native errors use "2", both under the same event
				// id.
				UserTrackUtil.commitEvent(15306, formatUrl(vhost), "1", null, eArgs);
			}
		}
	}
	
	//15306
	public static void reportNativeError(String vhost, String url, int errorCode){
		if(isEnabled() && vhost != null){
			if (TaoLog.getLogStatus()) TaoLog.d(TAG, String.format("reportNativeError: %s ///// %s ///// %d", vhost, url, errorCode));
			if(isEnabled() && errorNeedReport(vhost, url, errorCode)){
				String[] eArgs = new String[2];
				eArgs[0] = "message=" + url;
				eArgs[1] = "code=" + errorCode;
				UserTrackUtil.commitEvent(15306, formatUrl(vhost), "2", null, eArgs);
			}
		}
	}
	
	//15301
	public static void upload(String url){
		if(isEnabled() && url != null){
			url = formatUrl(url);
			WVMonitorData input = dataMap.get(url);
			// After sending, the entry is removed, so each page is sent once. An onLoad of 0 is
			// sent as an empty string, and finish is empty when both onLoad and onDomLoad are 0.
			if(isEnabled() && input != null && !timeDataMap.containsKey(url)){
				UserTrackUtil.commitEvent(15301,
						input.url,input.stat.onLoad == 0?"":(""+input.stat.onLoad),""+(input.stat.onDomLoad == 0 && input.stat.onLoad == 0?"":input.stat.finish),input.toJsonStringDict());
				WVMonitor.dataMap.remove(url);
			}
		}
	}
	
	public static void reportResStat(String vhost, String resUrl, int fromType){
		reportResStat(vhost, resUrl, 0, 0, fromType, 0, null, null);
	}
	
	public static void reportNetstat(String vhost, WVMonitorData.netStat netStat){
		if(isEnabled() && vhost != null && netStat != null){
			getDataInstance(vhost).args.netStat = netStat;
			upload(vhost);
		}
	}
	
	public static void reportResStat(String vhost, String resUrl, long startTime, long endTime, int fromType, int statusCode, String via, WVMonitorData.netStat netStat){
		if(isEnabled() && vhost != null && resUrl != null){
			// For fromType 1, any status other than 200 or 304 is reported to tbAppMonitor, if one
			// is set.
			if(fromType == 1 && tbAppMonitor != null && statusCode != 200 && statusCode != 304){
				tbAppMonitor.commitFail("Page_WebView", "StatusCode", String.valueOf(statusCode), resUrl);
			}
			// When the resource is the page itself, its net stats and status code go to the page
			// data instead of the resource list. The strings are compared raw, so a different
			// query string counts as a separate resource.
			if(vhost.equals(resUrl)){
				reportNetstat(vhost, netStat);
				getDataInstance(vhost).args.statusCode = statusCode;
			}else{
				// A resource is dropped if it is faster than resTime or if no start is recorded
				// for the vhost. The short overload passes 0 for both times, so it passes this
				// check only when resTime is 0 or less.
				if((endTime - startTime) >= getConfig().stat.resTime){
					Long pageStart = WVMonitor.timeDataMap.get(formatUrl(vhost));
					if(pageStart != null){
						WVMonitorData data = getDataInstance(vhost);
						WVMonitorData.resStat resStat = WVMonitorData.createNewResStatInstance();
						// Without both timestamps, start and end keep the values set by
						// createNewResStatInstance.
						if(startTime > 0 && endTime > 0){
							resStat.start = startTime - pageStart;
							resStat.end = endTime - pageStart;
						}
						resStat.fromType = fromType;
						resStat.statusCode = statusCode;
						resStat.via = via;
						if(netStat != null && getConfig().stat.netstat){
							resStat.netStat = netStat;
						}
						// A later report of the same resUrl replaces the earlier one.
						data.args.resStat.put(resUrl, resStat);
						upload(vhost);
					}
				}
			}
		}
	}
	
	private static String formatUrl(String url){
		if(url == null) return null;
		int endIndex = url.indexOf('?');
		if(endIndex <= 0) endIndex = url.length();
		int endIndex2 = url.indexOf('#');
		if(endIndex2 <= 0) endIndex2 = url.length();
		if(endIndex2 < endIndex) endIndex = endIndex2;
		return url.substring(0, endIndex);
	}
	
	private static boolean errorNeedReport(String vhost, String msg, Integer errorCode){
		// The default is isErrorBlacklist, and the first rule that matches flips it. With a
		// blacklist, errors are reported unless a rule matches; otherwise only matching errors are
		// reported. A rule field that is null, or an input that is null, skips that check.
		boolean returnValue = getConfig().isErrorBlacklist;
		for (WVMonitorConfig.ErrorRule rule : getConfig().errorRule){
			if(rule.url != null && vhost != null){
				// Each pattern is compiled on first use and cached on the rule, and it must match
				// the whole string.
				if(rule.urlPattern == null) rule.urlPattern = Pattern.compile(rule.url);
				if(!rule.urlPattern.matcher(vhost).matches()){
					continue;
				}
			}
			if(rule.msg != null && msg != null){
				if(rule.msgPattern == null) rule.msgPattern = Pattern.compile(rule.msg);
				if(!rule.msgPattern.matcher(msg).matches()){
					continue;
				}
			}
			if(rule.code != null && errorCode != null){
				if(TextUtils.isEmpty(rule.code) || !rule.code.equals(errorCode.toString())){
					continue;
				}
			}
			returnValue = !returnValue;
			break;
		}
		return returnValue;
	}
	
	public static void clear(){
		timeDataMap.clear();
		dataMap.clear();
		resourceCountMap.clear();
	}
	
	private static void sendBroadcast(long type, String url, Bundle bundle){
		if(isEnabled()){
			Intent intent = new Intent("com.taobao.windvane.monitor");
			// type and url are added to the caller's bundle, and receivers listen on the action
			// string above.
			bundle.putLong("type", type);
			bundle.putString("url", url);
			intent.putExtras(bundle);
			GlobalConfig.context.sendBroadcast(intent);
		}
	}
}
