/*
 * Keeps SPDY sessions to mtop hosts alive by scheduling a ping 45 seconds out through
 * DelayTaskMgr, with at most one task per host. putSession registers a host's session or postpones
 * its pending ping, clearSession cancels and drops the task that owns a session, and a failed ping
 * calls clearSession itself. All map access goes through one shared lock.
 */
package anetwork.channel.anet;

import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.StringUtil;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.AppState;

import org.android.spdy.SpdyErrorException;
import org.android.spdy.SpdySession;

public class SessionAliveKeeper {
	 private static final String TAG = "anet.SessionAliveKeeper";
	 private static Map<String,SessionTask> sessionMap = new HashMap<String,SessionTask>();
	 private static Lock lock = new ReentrantLock();
	 private static final int SESSION_KEEP_ALIVE_INTERVAL = 45*1000;
	 
	 public static void putSession(String host,SpdySession session){
		 // Non-mtop hosts and null sessions are ignored, so the map only ever holds mtop hosts.
		 if(!StringUtil.isMtopHost(host) || session==null){
			 return;
		 }
		 lock.lock();
		 try {
			 if (sessionMap.containsKey(host)) {
					SessionTask task = sessionMap.get(host);
					// Reuse needs the identical session object and a live task; an active session
					// thus keeps pushing its ping back instead of being pinged.
					if (session == task.getSession() && !task.isCancelled()) {
						// 延迟下次保活
						sessionMap.get(host).delayNextHeartbeat();
						return;
					} else {
						// task状态异常，取消保活任务并删除
						task.cancelHeartbeat();
						// A different session or a cancelled task lands here, and the old entry is
						// dropped before the put below, leaving the host with just the new task.
						sessionMap.remove(host);
					}
				}
				if (TBSdkLog.isPrintLog()) {
					TBSdkLog.d(TAG, "create session task. host=" + host + " session="+session);
				}
			 sessionMap.put(host, new SessionTask(session));
		 }finally{
			 lock.unlock();
		 }
		 
	 }
	 
	 public static void clearSession(SpdySession session)  {
		 lock.lock();
		 try {
			 // Matching is by session identity, not host, and stops at the first hit, so one call
			 // removes one entry at most.
			 String key = null;
				Iterator<Map.Entry<String, SessionTask>> it = sessionMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<String, SessionTask> enty = it.next();
					if (enty.getValue().spdySession == session) {
						enty.getValue().cancelHeartbeat();
						key = enty.getKey();
						if (TBSdkLog.isPrintLog()) {
							TBSdkLog.d(TAG, "cancel session task. host=" + key
									+ ";session=" + session);

						}
						break;

					}
				}
				// Removal runs after the loop rather than through the iterator; a null key means
				// the session was not found and the map is unchanged.
				if (key != null) {
					sessionMap.remove(key);
				}
		 }
		 finally{
			 lock.unlock();
		 }
	 }
	 
	 /**
	  * Pairs a session with its delayed ping task; constructing one schedules the first ping
	  * through DelayTaskMgr.
	  */
	 static class SessionTask{
		 private SpdySession spdySession;
		 private Task task;
		 public SessionTask(final SpdySession spdySession) {
				this.spdySession = spdySession;
				task = new Task(new Runnable() {
					@Override
					public void run() {

						try {
							// In the background the ping is skipped, but the task stays
							// registered.
							if (!AppState.isAppBackground()) {
								heartbeat();
							}
						} catch (SpdyErrorException e) {
							// A failed ping removes this session's entry through clearSession,
							// which takes the shared lock.
							SessionAliveKeeper.clearSession(spdySession);
						}
					}

				}, true, SESSION_KEEP_ALIVE_INTERVAL);
				DelayTaskMgr.sendTaskDelayed(task, SESSION_KEEP_ALIVE_INTERVAL);
			}

			public SpdySession getSession() {
				return spdySession;
			}

			/**
			 * 延迟下次心跳
			 */
			public void delayNextHeartbeat() {
				task.updateExcuteTime(SESSION_KEEP_ALIVE_INTERVAL);
			}

			/**
			 * 取消心跳
			 */
			public void cancelHeartbeat() {
				task.cancel();
			}

			public void heartbeat() throws SpdyErrorException {
				spdySession.submitPing();
			}

			public boolean isCancelled() {
				// putSession reads this to decide whether an existing task can be reused.
				return task.isCancel;
			}
	 }
}
