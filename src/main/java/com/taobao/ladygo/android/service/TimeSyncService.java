/*
 * Service that starts a server-time sync through ServerTimeSynchronizer and stops right away. It
 * offers no binding.
 */
package com.taobao.ladygo.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.jusdk.util.ServerTimeSynchronizer;

/**
 * Started at launch to sync the server time: it sends the server-time request, whose answer sets
 * the offset ServerTimeSynchronizer keeps, and stops at once.
 */
public class TimeSyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServerTimeSynchronizer.syncServTime(getApplicationContext());
        // stopSelf with startId stops the service only if no newer start request has arrived
        // since.
        stopSelf(startId);
        // If the process is killed, the system does not restart the service to redo the sync.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
