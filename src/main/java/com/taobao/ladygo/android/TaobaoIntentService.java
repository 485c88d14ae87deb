/*
 * Push-message service: onMessage reads the message body and hands it to handleMsg, which turns it
 * into a system notification. handleMsg drops empty bodies and exits when the app's
 * receive-message mode is off. Otherwise it parses the body into an AgooMsg, gives it an id from
 * the MD5 of the raw body, an unread flag and a server-synchronized timestamp, then posts a
 * notification that opens the message URL or the home page. It finally sends a synchronous local
 * "message" broadcast. The registration callbacks only log, except that onRegistered also starts a
 * hot-patch query.
 */
package com.taobao.ladygo.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.akita.util.Log;
import com.alibaba.fastjson.JSON;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.jusdk.model.AgooMsg;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.jusdk.util.StringUtil;
import com.taobao.ladygo.android.global.UrlBuilder;
import com.taobao.ladygo.android.utils.HotPatchUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class TaobaoIntentService extends TaobaoBaseIntentService {
    private static final String TAG = "TaobaoIntentService";

    private void handleMsg(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (!LadygoApp.getApp().getCachedVariables().isReceiveMsgMode()) {
            return;
        }
        AgooMsg agooMsg;
        try {
            // If JSON parsing throws, the message falls back to AgooMsg's own parse method on the
            // same raw text.
            agooMsg = JSON.parseObject(msg, AgooMsg.class);
        }catch (Exception e){
            e.printStackTrace();
            agooMsg = new AgooMsg();
            agooMsg.parse(msg);
        }
        // The id is derived from the raw body, so two pushes with identical bodies get the same
        // id.
        agooMsg.id = md5(msg);
        agooMsg.isRead = false;

        // The timestamp comes from the server-synchronized clock rather than the device clock, so
        // a wrong device time does not skew it.
        agooMsg.time = StringUtil.formatTime("yyyy-MM-dd HH:mm:ss", new Date(ServerTimeSynchronizer.getLocalServTime()));

        Log.i(TAG, "消息：" + agooMsg.toString());

        //generate the Notification's ContentIntent
        String contentTitle = agooMsg.title;
        String contentText = agooMsg.text;
        String tickerText = agooMsg.text;
        // buildIntent can yield null for a URL it cannot map, in which case the home deep link is
        // used instead.
        Intent intent = new UrlBuilder(agooMsg.url).buildIntent(context);
        if(intent == null)
            intent = new UrlBuilder("ladygo://go/lg/home").buildIntent(context);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target instead of stacking
        // a new one.
        if(intent != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_CANCEL_CURRENT, each message replaces the previous pending
        // intent, so the notification opens the latest message's target.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //generate the Notification
        Notification notification;
        // Notification.Builder.build needs API 16, so older releases use the constructor and
        // setLatestEventInfo with the same defaults and auto-cancel.
        if(Build.VERSION.SDK_INT < 16){
            notification = new Notification(R.drawable.notification_small_icon, tickerText, ServerTimeSynchronizer.getLocalServTime());
            notification.defaults |= Notification.DEFAULT_ALL;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        }else{
            notification = new Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(R.drawable.notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_big_icon))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
        }

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message is posted under the fixed id 1, so a new message replaces the previous
        // notification rather than adding another.
        nm.notify(1, notification);// 开启通知消息提醒

        // sendBroadcastSync runs the in-process "message" receivers before returning, after the
        // notification is posted.
        LocalBroadcastManager.getInstance(LadygoApp.getApp().getApplicationContext()).sendBroadcastSync(new Intent("message"));
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(TAG,"onError()[" + errorId + "]");
    }

    @Override
    protected void onRegistered(Context context, String registered) {
        Log.d(TAG,"onRegistered()[" + registered + "]");
        HotPatchUtils.queryHotPatch("TaobaoIntentService-onRegistered");
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d(TAG,"onUnregistered()[" + registrationId + "]");
    }

    /**
     * The result is always 32 lowercase hex characters, because %032x pads the unsigned digest
     * value with leading zeros. If MD5 is unavailable, the input string itself is returned as the
     * id.
     */
    private static String md5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] bytes = md5.digest(string.getBytes());
            BigInteger i = new BigInteger(1, bytes);    //参数signum指定该字符串的符号，其值为-1表示负数，0表示零，1表示正数。
            return String.format("%1$032x", i);    //‘%1$032x’指说明这个字段是第一个参数，输出字符串是16进制数据，且数据的长度为32，不足32的在左边补0 。
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The message_source extra is only logged; only the body reaches handleMsg.
        String msg = intent.getStringExtra("body");
        String channel = intent.getStringExtra("message_source");
        Log.d(TAG,"agoo onMessage(): " + msg + "  , Channel:" + channel );
        handleMsg(context, msg);
    }
}
