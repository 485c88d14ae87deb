/*
 * Checks a remote service for a newer app build and, when asked, downloads the package on a
 * background thread and hands it to the system installer. checkUpdate sends the request and routes
 * the reply to onCheckVersion or onCheckFail, which either pass a Bundle to
 * LadygoActivity.showUpdateFragment or show a toast. startUpdate runs the download and posts every
 * notification change through the main-looper Handler. The worker thread and those posted
 * runnables share percent, notif and remoteV. showDownloadNotification must run before any
 * progress, completion or failure runnable, because those read notif and remoteV.
 */
package com.taobao.ladygo.android.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import api.mtop.atlas.getBaseUpdateList.MtopAtlasGetBaseUpdateListResponseData;
import api.mtop.ju.business.CommonBusiness;

import com.alibaba.akita.util.Log;
import com.alibaba.akita.util.MessageUtil;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetEventAdapter;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.main.SplashActivity;
import com.taobao.ladygo.android.ui.settings.SettingActivity;
import com.taobao.ladygo.android.utils.AppUtil;
import com.taobao.ladygo.android.utils.FileUtil;
import com.taobao.ladygo.android.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Process-wide singleton; all state lives on the one instance returned by getInstance.
 */
public class UpdateManager {
    private static UpdateManager instance;
    private Context appContext;
    private Handler handler;
    private NotificationManager manager;
    /**
     * Created by showDownloadNotification on the main thread and reused by every later progress,
     * completion and failure runnable; it is null until the first download starts.
     */
    private Notification notif;
    private RemoteViews remoteV; // 下载进度提示View
    /**
     * Result of the most recent check; onCheckVersion resets it to false before reading each
     * reply.
     */
    private boolean hasNewVersion = false;
    /**
     * Last whole percentage pushed to the notification, so progress is posted only when it rises.
     */
    private int percent = 0;

    /**
     * Keeps a second download from starting while one is running; startUpdate checks and sets it
     * inside a synchronized block, and the worker clears it when done.
     */
    private AtomicBoolean isUpdating = new AtomicBoolean(false);

    private UpdateManager(Context context) {
        appContext = context.getApplicationContext(); // activity的context内存泄露
        // Bound to the main looper so notification and toast work requested from the download
        // thread runs on the UI thread.
        handler = new Handler(context.getMainLooper());
        manager = (NotificationManager) appContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * 获取
     * 
     * @param ctx
     * @return
     */
    public static UpdateManager getInstance(Context ctx) {
        // Created on first call only; once the instance exists, later ctx arguments are ignored
        // and the first caller's application context stays in use.
        if (instance == null) {
            instance = new UpdateManager(ctx);
        }
        return instance;
    }

    /**
     * 获取新版本
     */
    public void checkUpdate(final Activity ac) {
        Log.i("UpdateManager", "check app update");

        CommonBusiness business = new CommonBusiness(ac);
        // Fallback channel id used when AppConfig.CHANNEL_ID does not parse as a long; a parse
        // failure is only printed.
        long ttid = 700422;
        try {
           ttid = Long.parseLong(AppConfig.CHANNEL_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The request carries the SDK level, network type, channel id and current version name;
        // the adapter callbacks below decide what the user sees.
        business.checkUpdate(String.valueOf(Build.VERSION.SDK_INT), NetworkUtil.getNetWorkType(), 
                String.valueOf(ttid), String.valueOf(AppConfig.APP_VERSION_NAME), new INetEventAdapter() {
            @Override
            public void onSuccess(int requestType, MtopResponse response,
                    BaseOutDo pojo, Object context) {
            	// The response body is cast to the update-list data and passed on; the error and
            	// exception callbacks both end in the same failure toast.
            	onCheckVersion(ac, (MtopAtlasGetBaseUpdateListResponseData) pojo.getData());
            }
            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
            	onCheckFail(ac);
            }

            @Override
            public void onException(int requestType, Object context, GenericException e) {
            	onCheckFail(ac);
            }
        });
    }


    /**
     * get new version fail callback
     */
    public void onCheckFail(final Activity ac) {
        MessageUtil.showShortToast(ac, "亲，检查版本更新失败，请稍后再试！");
    }

    /**
     * get new version callback
     */
    public void onCheckVersion(final Activity ac, MtopAtlasGetBaseUpdateListResponseData result) {
        // Reset first so that a null result, or a reply without an update, leaves hasNewVersion
        // false.
        hasNewVersion = false;
        if (result != null) {
            // The comparison runs on the literal, so a null hasAvailableUpdate yields false rather
            // than throwing.
            hasNewVersion = "true".equalsIgnoreCase(result.hasAvailableUpdate);

            if (ac != null && hasNewVersion) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("update_info", result.updateInfo);
                bundle.putString("dialog_title", ac.getResources().getString(R.string.update_tip_title));
                // Uses the server's updateInfo.info text when updateInfo is present, otherwise a
                // bundled default message.
                bundle.putString("dialog_content", result.updateInfo != null ? result.updateInfo.info
                        : ac.getString(R.string.update_tip_content));
                bundle.putString("dialog_positive", "更新");

                // Only a LadygoActivity can show the update dialog; for any other Activity nothing
                // is shown, but the method still returns before the up-to-date toast.
                if (ac instanceof LadygoActivity) {
                    ((LadygoActivity) ac).showUpdateFragment(bundle);
                }
                return;
            }
        }

        // The up-to-date toast appears only on SettingActivity; on other screens a check with no
        // update shows nothing.
        if (ac != null && ac instanceof SettingActivity) {
            MessageUtil.showShortToast(ac, "亲，已经是最新版本了！");
        }
    }

    /**
     * 如果isUpdating为false，启动线程，下载最新的app安装包，下载成功后，自动启动安装
     * 
     * @param urlStr
     *            下载地址
     */
    public void startUpdate(final String urlStr) {
        // The check and the set happen under one lock, so two quick calls cannot both start a
        // thread; a call made while a download runs is dropped.
        synchronized (isUpdating) {
            if (!isUpdating.get()) {
                isUpdating.set(true);

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Needs mounted external storage; otherwise only a toast is posted and no
                        // connection is opened.
                        if (FileUtil.isSdcardWritable()) {
                            try {
                                // 显示通知栏
                                percent = 0;
                                // percent is reset to 0 just above so each download starts from
                                // zero. The notification is built by a posted runnable, which runs
                                // before the progress runnables posted later to the same handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDownloadNotification();
                                    }
                                });

                                URL url = new URL(urlStr);
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                // A connect timeout of 10 s and a read timeout of 20 s; either
                                // expiry throws into the failure handler below.
                                conn.setConnectTimeout(10000);
                                conn.setReadTimeout(20000);
                                int respCode = conn.getResponseCode();
                                // getContentLength returns -1 when the server sends no length. In
                                // that case progress updates are skipped and the completion check
                                // below always passes.
                                long size = conn.getContentLength();
                                long downloadSize = 0;
                                if (respCode == 200) {
                                    InputStream is = conn.getInputStream();
                                    // A timestamped name in the apk folder gives each download its
                                    // own file, for example
                                    // <base><package>/apk/JuApp_<millis>.apk.
                                    final File file = new File(FileUtil.getFilePath(FileUtil.FOLDER_APK,
                                            "JuApp_" + System.currentTimeMillis(), FileUtil.POSTFIX_APK));
                                    // A missing file is created along with its parent folders; an
                                    // existing one is deleted, and FileOutputStream then creates
                                    // it again.
                                    if (!file.exists()) {
                                        FileUtil.createFile(file.getAbsolutePath(), true);
                                    } else {
                                        file.delete(); // 覆盖文件
                                    }
                                    FileOutputStream fos = new FileOutputStream(file);

                                    byte[] buffer = new byte[4096];
                                    int len = 0;
                                    while ((len = is.read(buffer)) != -1) {
                                        fos.write(buffer, 0, len);
                                        downloadSize += len;

                                        // Called for every chunk of up to 4096 bytes; it posts to
                                        // the main thread only when the whole percentage rises.
                                        updateDownloadNotification(size, downloadSize);                                       
                                    }

                                    // Compares the bytes read with the reported length. The
                                    // install is scheduled one second later on the main thread,
                                    // after the queued progress runnables.
                                    if (downloadSize >= size) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 更新通知栏提示                                                
                                                notif.tickerText = "新版本下载完成";

                                                // 下载完成关闭通知栏
                                                manager.cancel(R.layout.notification_newversion_download);

                                                // 下载完成后自动安装
                                                AppUtil.installApp(appContext, file.getAbsolutePath());
                                            }
                                        }, 1000);
                                    }

                                    fos.flush();
                                    fos.close();
                                    is.close();

                                } else {
                                    // Any status other than 200 becomes an exception, so it takes
                                    // the same failure path as network errors.
                                    throw new Exception("服务器返回码错误:" + respCode);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageUtil.showLongToast(appContext, "版本更新下载失败");
                                        // 更新通知栏提示
                                        notif.tickerText = "新版本下载失败";
                                        // Shows the failure ticker and then cancels at once, so
                                        // the progress notification is removed.
                                        manager.notify(R.layout.notification_newversion_download, notif);

                                        manager.cancel(R.layout.notification_newversion_download);
                                    }
                                });
                            } finally {
                                // Cleared here so that a failed download allows another
                                // startUpdate call.
                                isUpdating.set(false);
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageUtil.showShortToast(appContext, "sd卡不可用");
                                }
                            });
                        }
                        // Also reached when storage is unavailable, which releases the guard on
                        // that path.
                        isUpdating.set(false);
                    }
                });
                thread.start();
            }
        }

    }

    /**
     * 显示新版本下载进度条
     */
    private void showDownloadNotification() {
        // 点击通知栏进入的界面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Tapping the notification opens SplashActivity as the launcher entry, in a new task or a
        // reset existing one.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(appContext, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pIntent = PendingIntent.getActivity(appContext, 0, intent, 0);

        notif = new Notification();
        notif.contentIntent = pIntent;
        notif.tickerText = "正在下载新版本";
        notif.icon = R.drawable.notification_small_icon; // 必须设置，否则Notification不会被显示

        remoteV = new RemoteViews(appContext.getPackageName(), R.layout.notification_newversion_download);
        notif.contentView = remoteV;

        // The progress bar's range of 0 to 100 matches the integer percent computed in
        // updateDownloadNotification.
        remoteV.setProgressBar(R.id.notif_progress, 100, 0, false);
        remoteV.setTextViewText(R.id.notif_percent, "0%");

        // The layout resource id doubles as the notification id, so every notify and cancel call
        // in this class targets this one notification.
        manager.notify(R.layout.notification_newversion_download, notif);
    }

    /**
     * 更新新版本下载进度
     */
    private void updateDownloadNotification(long totalLength, long downloadLength) {
        // A non-positive total, such as an unknown length, skips progress entirely.
        if (totalLength > 0) {
            // Multiplies before dividing so integer math keeps precision: 1,500,000 of 3,000,000
            // bytes gives 150,000,000 / 3,000,000 = 50.
            int newpercent = (int) (downloadLength * 100 / totalLength);
            // Only a rising whole percentage posts a runnable, which limits a download to about
            // 100 updates instead of one per chunk.
            if (newpercent > percent) {
                percent = newpercent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the shared percent when the runnable runs, which may already be
                        // higher than when it was posted.
                        remoteV.setProgressBar(R.id.notif_progress, 100, percent, false);
                        remoteV.setTextViewText(R.id.notif_percent, percent + "%");
                        manager.notify(R.layout.notification_newversion_download, notif);
                    }
                });
            }
        }
    }
}
