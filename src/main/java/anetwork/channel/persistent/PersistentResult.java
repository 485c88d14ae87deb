/*
 * Handles the callbacks for one persistent main stream and keeps it alive with a repeating
 * heartbeat task. Each run of checkOnce sends a ping, or resets the stream when no ping reply has
 * arrived within two heartbeat intervals. Session failure, stream close and retry() all stop the
 * heartbeat and hand the link to PersistentEngine.onFailed to be rebuilt. onRequest restarts a
 * cancelled heartbeat, and ping replies refresh the last-reply time and the retry count.
 */
package anetwork.channel.persistent;

import anetwork.channel.anet.AsyncResult;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.statist.Repeater;
import anetwork.channel.statist.Statistics;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.b;

import org.android.spdy.SpdySession;

public class PersistentResult extends AsyncResult {
    private final static  String TAG = "ANet.PersistentResult";
    /**
     * Default heartbeat period in milliseconds (90 s), used when the config has no positive heart
     * interval.
     */
    private static int HEARTBEAT_TIME_INTERVAL = 90000; //毫秒
    private long mLastPingCallBackTime;
    /**
     * Runs during construction, while task is still null, so each instance starts with its own new
     * heartbeat task, which is not yet sent.
     */
    private       Task task                   = createHeartBeatTask(); //执行心跳任务

    public PersistentResult(RequestConfig config, Repeater repeater, Statistics statistics) {
        super(config, repeater, statistics);
    }

    @Override
    public void onSessionFailed(int i) {
        TBSdkLog.i(TAG, "[onSessionFailed] errCode:" + i);
        stopHeartBeat();
        PersistentEngine.onFailed(mConfig.getHost(), mConfig.getPort()); //重新建立长链接
        super.onSessionFailed(i);
    }

    @Override
    public void retry() {
        stopHeartBeat();
        PersistentEngine.onFailed(mConfig.getHost(), mConfig.getPort());
    }

    @Override
    public void onStreamCloseCallback(int statusCode) {
        TBSdkLog.i(TAG, "[onStreamCloseCallback] statusCode:" + statusCode);
        super.onStreamCloseCallback(statusCode);
        stopHeartBeat();
        PersistentEngine.onFailed(mConfig.getHost(), mConfig.getPort()); //需要建立保活链接
    }

    @Override
    public void spdyPingRecvCallback(SpdySession session, long uniqueID, Object userData) {
        TBSdkLog.i(TAG, "[heartBeat ping callback]session:" + session + " unique_id:" + uniqueID);
        mLastPingCallBackTime = System.currentTimeMillis();
        mConfig.resetRetryTime();
        mCheckTask.cancel(); //收到心跳回调，取消检查任务
    }


    /**
     * Only a cancelled task is replaced, because createHeartBeatTask returns a new Task only in
     * that case; while the task is still running, repeated calls do nothing.
     */
    public synchronized void onRequest() {
        if (task.isCancel) {
            if (!b.isAppBackground()) {
                task = createHeartBeatTask();
                startHeartBeat();
            } else {
                TBSdkLog.i(TAG, "app is background");
            }
        }
    }

    public void startHeartBeat() {
        if (mConfig.getHeartInterval() > 0) {
            task.repeatInterval = mConfig.getHeartInterval();
        }
        // Resetting the last-reply time stops the first check from treating the time before the
        // start as a missed reply.
        mLastPingCallBackTime = System.currentTimeMillis();
        DelayTaskMgr.sendTask(task);
    }

    public void stopHeartBeat() {
        TBSdkLog.i(TAG, "[stopHeartBeat]");
        synchronized (task) {
            task.cancel();
        }
    }

    public void checkOnce() {
        if(b.isAppBackground()){
            TBSdkLog.i(TAG, "app is background");
            stopHeartBeat(); //切后台时停掉心跳
        }else {
            TBSdkLog.i(TAG, "app is foreground");
            if (mConfig.getHeartInterval() > 0) {
                task.repeatInterval = mConfig.getHeartInterval();
            }
            // With the default 90000 ms interval, more than 180000 ms without a ping reply
            // triggers a stream reset; the stream-close callback that follows leads to onFailed
            // and a reconnect.
            if (System.currentTimeMillis() - mLastPingCallBackTime > 2L * task.repeatInterval) {
                TBSdkLog.i(TAG, "心跳callback很久没回来");
                stopHeartBeat();
                synchronized (mSessionLock) {
                    if (mSession != null) {
                        try {
                            mSession.streamReset(mStreamId, -2005);//走重连逻辑
                        } catch (Throwable e) {
                            TBSdkLog.e(TAG, "mSession.streamReset() error", e);
                        }
                    }
                }
            } else {
                synchronized (mSessionLock) {
                    if (mSession != null) {
                        TBSdkLog.i(TAG, "[heartBeat] task.repeatInterval:" + task.repeatInterval + " " + mSession);
                        try {
                            mSession.submitPing();
                        } catch (Exception e) {
                            TBSdkLog.e(TAG, "submitPing() error", e);
                        }
                    }
                }
            }
        }
    }
    /**
     * Synchronized together with onRequest so that the check on task and its replacement happen in
     * one step.
     */
    private synchronized Task createHeartBeatTask() {
        if(task == null || task.isCancel){
            Task mTask = new Task(new Runnable() {
                @Override
                public void run() {
                    checkOnce();
                }
            },true,HEARTBEAT_TIME_INTERVAL);
            return mTask;
        }

        return task;
    }



}
