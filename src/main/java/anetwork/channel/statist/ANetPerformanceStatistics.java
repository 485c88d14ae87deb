/*
 * Accumulates request counts, connect times and byte totals per connection type in static counters
 * guarded by one lock. recordOneRequestData adds each request; once HTTP or SPDY requests reach
 * 20, it reports link reuse, then commitStatData sends the totals through UtCommitter and
 * clearStatData resets every counter. Any type other than HTTP is counted as SPDY.
 */
package anetwork.channel.statist;

import anetwork.channel.entity.ConnTypeEnum;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.ut.commit.UtCommitter;
import mtopsdk.common.util.TBSdkLog;

public class ANetPerformanceStatistics {

	private static final String TAG = "ANet.ANetPerformanceStatistics";
	private static long mTotalSize = 0;
	private static long mSpdyDataTotalSize = 0;
	private static long mHttpDataTotalSize = 0;
	private static long mSpdyTime = 0;
	private static long mHttpTime = 0;

	private static int mHttpRequestTime = 0;
	private static int mSpdyRequestTime = 0;
	private static int mSpdyTcpConnectTime = 0;
	/**
	 * Guards all counters; Java monitors are reentrant, so clearStatData can take it again while
	 * recordOneRequestData still holds it.
	 */
	private static Object lock = new Object();

	private ANetPerformanceStatistics() {

	}

	/**
	 * 存储一次请求的数据
	 * 
	 * @param type
	 * @param connectTime
	 * @param dataSize
	 */
	public static void recordOneRequestData(ConnTypeEnum type, long connectTime,
			long dataSize, boolean isTcpConnect) {
		synchronized (lock) {

			mTotalSize += dataSize;
			// Any other type, null included, falls to the SPDY branch, since HTTP.equals(null) is
			// false.
			if (ConnTypeEnum.HTTP.equals(type)) {
				mHttpTime += connectTime;
				mHttpRequestTime++;
				mHttpDataTotalSize += dataSize;
			} else {
				mSpdyTime += connectTime;
				mSpdyRequestTime++;
				mSpdyDataTotalSize += dataSize;
				// Counts SPDY requests that needed a new TCP connection, the numerator of the
				// reuse report.
				if (isTcpConnect) {
					mSpdyTcpConnectTime++;
				}
			}

			if (TBSdkLog.isPrintLog()) {
				TBSdkLog.d(TAG, dataSize + ",httpSize=" + mHttpDataTotalSize
						+ ",spdySize=" + mSpdyDataTotalSize);
			}
			// Example: the 20th HTTP request triggers a report even if SPDY has only 3; both types
			// are then reported and reset together.
			if (mHttpRequestTime >= 20 || mSpdyRequestTime >= 20) {
				reprotLinkReUse(mSpdyTcpConnectTime, mSpdyRequestTime);
				commitStatData();
			}
		}
	}

	/**
	 * 上报tcp连接复用数据
	 * 
	 * @param tcpConnectCount
	 * @param requestCount
	 */
	private static void reprotLinkReUse(int tcpConnectCount, int requestCount) {

		Map<String, String> map = new HashMap<String, String>();
		// The TCP connect count is the main argument and the request count goes in the map, e.g. 5
		// connects over 20 requests.
		String args = String.valueOf(tcpConnectCount);
		map.put("requestCount", String.valueOf(requestCount));
		map.put("spdy", "1");
		UtCommitter.commit("Page_Net_LinkReuse", 65112,
				"", args, "", map);

		if (TBSdkLog.isPrintLog()) {
			UtCommitter.getCommitInfo(
					65112, "", args, "", map);
		}
	}

	
	public static void commitStatData() {
		String arg1 = String.valueOf(mTotalSize);
		// Sent as one combined HTTP plus SPDY time.
		String arg2 = String.valueOf(mHttpTime + mSpdyTime);
		String arg3 = String.valueOf(mSpdyDataTotalSize);
		Map map = new HashMap();
		map.put("SpdyTime", String.valueOf(mSpdyTime));
		map.put("HttpDataTotalSize", String.valueOf(mHttpDataTotalSize));
		map.put("HttpTime", String.valueOf(mHttpTime));
		map.put("SpdyRequestTime", String.valueOf(mSpdyRequestTime));
		map.put("HttpRequestTime", String.valueOf(mHttpRequestTime));
		// Commit failures are logged only when logging is on, and the finally block clears the
		// counters either way.
		try {
			if(TBSdkLog.isPrintLog()){
                TBSdkLog.d(TAG,
                        UtCommitter.getCommitInfo(
                                        64351, arg1, arg2, arg3, map));
            }
			UtCommitter.commit("Page_Network",
					64351, arg1, arg2, arg3, map);
		} catch (Throwable e) {
			if (TBSdkLog.isPrintLog()) {
				TBSdkLog.e(TAG, "commit msg error: " + UtCommitter.getCommitInfo(
						64351, arg1, arg2, arg3, map), e);
			}
		} finally {
			clearStatData();
		}
	}

	private static void commitTcpStat() {
		Map<String, String> map = new HashMap<String, String>();
		String args = String.valueOf(mSpdyTcpConnectTime);
		map.put("requestCount", String.valueOf(mSpdyRequestTime));
		map.put("spdy", "1");
		UtCommitter.commit("Page_Net_LinkReuse", 65112,
				"", args, "", map);
	}
	
	private static void clearStatData() {
		synchronized (lock) {
			mTotalSize = 0;
			mHttpDataTotalSize = 0;
			mHttpRequestTime = 0;
			mHttpTime = 0;
			mSpdyDataTotalSize = 0;
			mSpdyRequestTime = 0;
			mSpdyTime = 0;
			mSpdyTcpConnectTime = 0;
		}
	}
}
