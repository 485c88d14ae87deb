/*
 * Background worker that picks one of three jobs from the intent action: saving icon images,
 * fetching splash images, or posting a local reminder for collected items that are about to go on
 * sale. The splash path has three steps. parseSplashConfig turns the config list into a
 * SplashParseResult. saveSplashConfig then sends that result back to this service under
 * ACTION_JU_DOWNLOAD_PIC. downloadPic later runs on the service's worker thread, saves the chosen
 * image and records it in the SP_SETTING preferences. The reminder path reads and then deletes
 * rows in the ladygo_collect table.
 */
package com.taobao.ladygo.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.alibaba.akita.util.HashUtil;
import com.alibaba.akita.util.Log;
import com.taobao.jusdk.base.io.HttpInvoker;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.util.DateConvertUtil;
import com.taobao.jusdk.util.NumberUtil;
import com.taobao.jusdk.util.ServerTimeSynchronizer;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.collect.LgDataBaseManager;
import com.taobao.ladygo.android.global.UrlBuilder;
import com.taobao.ladygo.android.global.UrlType;
import com.taobao.ladygo.android.utils.FileUtil;
import com.taobao.ladygo.android.utils.LadygoUtil;
import com.taobao.ladygo.android.utils.NetworkUtil;
import com.taobao.ladygo.android.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LadygoIntentService extends IntentService {
    private static final String TAG = "JuIntentService";
    /**
     * Fallback splash duration in seconds; it is turned into milliseconds only when written to
     * preferences.
     */
    private static final long DEFAULT_DURATION = 2;
    public static final String KEY_URLS = "urls";
    
    public LadygoIntentService() {
        super("JuIntentService default");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may deliver a null intent, and a missing action matches no job, so both
        // are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // update icons action
        if ("ACTION_JU_UPDATE_ICONS".equals(intent.getAction())) {
            try {
            doUpdateIcons(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These are separate ifs, but an action string can equal only one constant, so at most one
        // job runs per intent.
        if ("ACTION_JU_DOWNLOAD_PIC".equals(intent.getAction())) {
            // The cast needs the extra to be a SplashParseResult; a missing extra gives null, and
            // downloadPic returns false for null.
            SplashParseResult result = (SplashParseResult) intent.getSerializableExtra("result");
            downloadPic(result);
        }
        
        if ("ju_shoucang_notify".equals(intent.getAction())) {
            // Zero stands for a missing extra, and addNotification returns at once for zero.
            long startTime = 0;
            try {
                startTime = intent.getLongExtra("online_start_time", startTime);
                addNotification(startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新icon
     */
    private void doUpdateIcons(Intent intent) {
        // Does nothing without the KEY_URLS extra or a network. Null entries are skipped. Each
        // file is named from the MD5 of its URL, so the same URL always overwrites the same icon
        // file.
        if (intent.hasExtra(KEY_URLS)) {
            List<String> urls = intent.getStringArrayListExtra(KEY_URLS);
            if (NetworkUtil.isNetWorkAvailable()) {
                for (String url : urls) {
                    if (url != null) {
                        downloadImage(url, "icon", FileUtil.buildFileName(HashUtil.md5(url)), Bitmap.CompressFormat.PNG, 100);
                    }
                }
            }
        }
    }

    /**
     * Unlike downloadPic(String, String), this overwrites an existing file. A failed fetch returns
     * silently before any directory or file is touched.
     */
    private void downloadImage(String url, String dirName, String fileName, Bitmap.CompressFormat format, int quality) {
        Bitmap bmp = null;
        try {
            bmp = HttpInvoker.getBitmapFromUrl(url, this);
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
        }
        if (bmp == null) {
            return;
        }
        FileOutputStream fos = null;
        String dir = FileUtil.getFolderPath(dirName);
        try  {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File iconFile = new File(file, fileName);
            if (!iconFile.exists()) {
                iconFile.createNewFile();
            }
            fos = new FileOutputStream(iconFile);
            bmp.compress(format, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }
    }

    /**
     * Returns null for a null or empty list. Null and hidden items are skipped. A default item
     * sets the fallback image and duration. A non-default item whose window holds the current time
     * becomes the chosen splash; a later match replaces an earlier one. Items not yet started are
     * queued for prefetch.
     */
    private SplashParseResult parseSplashConfig(List<SplashMiscData> splashs) {
        if (splashs != null && splashs.size() != 0) {
            SplashParseResult ret = new SplashParseResult();
            
            // Windows are compared against the server-synchronised time, not the device clock.
            Date curTime = new Date(ServerTimeSynchronizer.getLocalServTime());
            List<String> futureImg = new ArrayList<String>();
            for (SplashMiscData p : splashs) {
                if (p != null && !p.hidden) {
                    if (p.isDefault) {
                        ret.defaultImgUrl = p.imgUrl;
                        ret.defaultDuration = NumberUtil.parseLong(p.duration, DEFAULT_DURATION);
                        addDownloadImg(futureImg, p.imgUrl);
                        continue;   // default item parse over
                    }
                    
                    Date matchedStartItem = DateConvertUtil.convertStringToDate(p.displayStartTime,
                            "yyyyMMddHHmmss");
                    Date matchedEndItem = DateConvertUtil.convertStringToDate(p.displayEndTime,
                            "yyyyMMddHHmmss");
                    // Both bounds are exclusive, so an item whose start equals the current time
                    // does not match yet.
                    if (curTime.after(matchedStartItem) && curTime.before(matchedEndItem)) {
                        ret.duration = NumberUtil.parseLong(p.duration, DEFAULT_DURATION);
                        ret.imgUrl = p.imgUrl;
                        List<SplashMiscData.ImgItem> ttids = p.ttidList;
                        
                        if (ttids != null) {
                            for (int i = 0; i < ttids.size(); i++) {
                                SplashMiscData.ImgItem ttidItem = ttids.get(i);
                                Date startItem = DateConvertUtil.convertStringToDate(ttidItem.displayStartTime, "yyyyMMddHHmmss");
                                Date endItem = DateConvertUtil.convertStringToDate(ttidItem.displayEndTime, "yyyyMMddHHmmss");
                                // Only entries whose ttid equals AppConfig.CHANNEL_ID apply. An
                                // active entry replaces only its non-empty fields; for example, an
                                // item with duration "5" and an active channel entry with duration
                                // "8" and no image keeps the item image and takes duration 8.
                                if (AppConfig.CHANNEL_ID.equals(ttidItem.ttid)) {
                                    if (curTime.after(startItem) && curTime.before(endItem)) {
                                        if (!StringUtil.isEmpty(ttidItem.imgUrl)) {
                                            ret.imgUrl = ttidItem.imgUrl;
                                        }
                                        if (!StringUtil.isEmpty(ttidItem.duration)) {
                                            ret.duration = NumberUtil.parseLong(ttidItem.duration, DEFAULT_DURATION);
                                        }
                                    } else {
                                        // An inactive channel entry is prefetched only if it has
                                        // not started yet; expired entries are dropped.
                                        if (curTime.before(startItem)) {
                                            addDownloadImg(futureImg, ttidItem.imgUrl);
                                        }
                                        continue;
                                    }
                                }
                            }
                        }
                        
                        addDownloadImg(futureImg, ret.imgUrl); // 符合条件的数据需要先下载
                    } else if (curTime.before(matchedStartItem)) {
                        addDownloadImg(futureImg, p.imgUrl);
                    }
                }
            }
            
            // ret.duration stays 0 when no window matched, so the default values fill in. For
            // example, a list holding only a default item with duration "3" yields its image with
            // duration 3.
            if (StringUtil.isEmpty(ret.imgUrl) && StringUtil.isNotEmpty(ret.defaultImgUrl)) {
                ret.imgUrl = ret.defaultImgUrl;
            }
            if (ret.duration <= 0 && ret.defaultDuration > 0) {
                ret.duration = ret.defaultDuration;
            }

            ret.futureImgs = futureImg;
            return ret;
        } // if (splashs != null && splashs.size() != 0)

        return null;
    }

    /**
     * Starts the download step only when there is something to fetch, and returns whether it did.
     * The download runs later, on the service's worker thread, not inside this call.
     */
    private boolean saveSplashConfig(SplashParseResult result) {
        if (result != null && (result.imgUrl != null || (result.futureImgs != null && result.futureImgs.size() != 0))) {
            // 启动下载图片的服务, 异步进行
            Intent i = new Intent(this.getApplicationContext(), LadygoIntentService.class);
            // Limits the intent to this app's own package.
            i.setPackage(this.getApplication().getPackageName());
            i.setAction("ACTION_JU_DOWNLOAD_PIC");
            i.putExtra("result", result);
            this.startService(i);
            
            return true;
        }

        return false;
    }

    /**
     * Queues nothing unless on Wi-Fi. On mobile data futureImgs stays empty, while the chosen
     * imgUrl is still set in the result.
     */
    private boolean addDownloadImg(List<String> futureDls, String dlUrl) {
        if (!NetworkUtil.isWifi()) {    // 非wifi状态下不下载图片
            return false;
        }

        if (futureDls != null && StringUtil.isNotEmpty(dlUrl)) {
            futureDls.add(dlUrl);
            return true;
        }

        return false;
    }

    /**
     * Returns true whenever the result is non-null and the chosen URL, if any, parses, even if
     * downloads fail. Preferences change only after the chosen image is available locally.
     */
    private boolean downloadPic(SplashParseResult result) {
        if (result == null) {
            return false;
        }

        String imgUrl = result.imgUrl;
        long duration = result.duration;

        if (StringUtil.isNotEmpty(imgUrl)) {
            String imgFileName = "";
            try {
                URL url = new URL(imgUrl);
                imgFileName = new File(url.getFile()).getName();
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
            
            // Also true when a file of that name already exists, so the preferences are refreshed
            // without downloading again.
            boolean dlpFlag = downloadPic(imgUrl, imgFileName);
            
            if (dlpFlag) {
                SharedPreferences sp = getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("SPLASH_URL", imgUrl);
                editor.putString("SPLASH_FILENAME", imgFileName);
                // Seconds to milliseconds: 3 is stored as 3000.
                editor.putLong("SPLASH_DURATION", duration * 1000l);   // 本地使用毫秒为单位
                editor.commit();
            }
        }

        List<String> futureImg = result.futureImgs;
        if (futureImg != null && futureImg.size() > 0) {
            for (String u : futureImg) {
                // Prefetched images are only cached on disk; failures are ignored and the
                // preferences are untouched.
                downloadPic(u, null);
            }
        }

        return true;
    }

    /**
     * Saves the image as JPEG at quality 75 in the "splash" folder. Returns true when the file is
     * written or already exists.
     */
    private boolean downloadPic(String url, String fileName) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }

        if (StringUtil.isEmpty(fileName)) {
            // 通过url计算filename
            try {
                URL u = new URL(url);
                fileName = new File(u.getFile()).getName();
            } catch (Exception e) {
                e.printStackTrace();
    
                return false;
            }
        }

        String dir = FileUtil.getFolderPath("splash");
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        
        File bitmapFile = new File(file, fileName);
        // The cache check uses only the file name, so two URLs ending in the same name share one
        // file.
        if (bitmapFile.exists()) {
            return true;
        }

        Bitmap bmp = null;
        try {
            bmp = HttpInvoker.getBitmapFromUrl(url, this);
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
        }

        if (bmp == null) {
            return false;
        }
        
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(bitmapFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }

        return false;
    }

    /**
     * 添加本地通知
     * 
     * @param start 开抢时间
     */
    private void addNotification(long start) {
        if (start == 0) {
            return;
        }
        
        // Selects collected rows whose online_time equals start exactly; only the row count is
        // used.
        Cursor cursor = LgDataBaseManager.getInstance(this).query("ladygo_collect", new String[]{"item_id"}, "online_time" + "=" + start, null,null,null,null);
        if (cursor != null){
            String contentTitle = LadygoUtil.formatStartTime(start);
            String contentText = "";
            // The same start always gives the same id, so a repeated reminder replaces the earlier
            // one. For example, start 1234567890000 gives id 123456789.
            int notificationId = (int)(start/10000);
            
            if (cursor != null) {
                int count = cursor.getCount();
                // With no matching rows, no notification is posted and nothing is deleted.
                if (count == 0) {
                    cursor.close();
                    return;
                }
                contentText = "还有10分钟！你收藏的" + count + "件宝贝就要开抢了,快来>>";
                cursor.close();
            }
            
            // Tapping opens the collect page. Request code 0 with FLAG_UPDATE_CURRENT means all
            // these reminders share one PendingIntent, refreshed to the latest intent.
            Intent intent = new UrlBuilder(UrlType.URL_COLLECT).buildIntent(this);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_big_icon))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
            
            
            Notification notify = builder.build();
            
            // Assigning replaces any flags the builder set, leaving only auto-cancel.
            notify.flags = Notification.FLAG_AUTO_CANCEL;

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notificationId, notify);
            
            // The matching rows are deleted after notifying, so the same start time is not
            // announced twice.
            int count = LgDataBaseManager.getInstance(this).delete("ladygo_collect", "online_time" + "=" + start, null);
            Log.d(TAG, "delete count is " + count);
        }
    }

    /**
     * Raw splash config entry. Times are yyyyMMddHHmmss strings, and durations are second counts
     * held as strings and parsed with DEFAULT_DURATION as the fallback.
     */
    public static class SplashMiscData {
        public String displayEndTime;
        public String displayStartTime;
        public String duration;// 停留时间
        public boolean hidden;// 是否隐藏
        public boolean isDefault;// 是否是默认splash
        public String imgUrl;// 链接

        /**
         * Per-channel overrides, matched against AppConfig.CHANNEL_ID by ttid.
         */
        public List<ImgItem> ttidList;

        public static class ImgItem {
            public String displayEndTime;
            public String displayStartTime;
            public String duration;// 停留时间
            public String imgUrl;// 链接
            public String ttid;
        }
    }

    /**
     * Serializable so it can travel as the "result" extra to the download step. Durations are in
     * seconds, and futureImgs lists the URLs to prefetch.
     */
    private static class SplashParseResult implements Serializable {
        public long duration;
        public String imgUrl;
        public String defaultImgUrl;
        public long defaultDuration;
        public List<String> futureImgs;
        public String splashMd5;
    }
}
