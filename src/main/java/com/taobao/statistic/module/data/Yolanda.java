/*
 * Android service that uploads cached statistic records in the background for the resource
 * identifier named in its start intent. handleIntent reads url and resourceIdentifier, takes a
 * per-resource lock in the process-wide uploadLocks table and starts a BackgroundUploadThread;
 * with no url, no identifier or a lock already held, the service stops at once. The thread packs
 * pending record keys with RecordPackageBuilder, posts them to the url and deletes the uploaded
 * keys on success, retrying with growing sleeps and giving up after a minute. When it ends it
 * clears the cache, resets the ISYRunning setting, releases storage, frees the lock through
 * removeUploadLock and stops the service.
 */
package com.taobao.statistic.module.data;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.statistic.core.LogUtil;
import com.taobao.statistic.core.StorageManager;
import com.taobao.statistic.core.UploadOptions;
import com.taobao.statistic.core.store.PreferenceStore;
import com.taobao.statistic.module.packer.RecordPackageBuilder;
import com.taobao.statistic.net.parser.ResponseParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garnevio.android.utils.StringUtils;

/**
 * Implements UploadCallback so the upload thread can hand lock release back to the service that
 * took the lock.
 */
public class Yolanda extends Service implements UploadCallback {
   private final int START_STICKY = 1;
   private BackgroundUploadThread uploadThread;
   private boolean logEnabled;
   private String logPrefix;
   /**
    * Key of the lock this instance last took; removeUploadLock frees only this key.
    */
   private String currentLockKey = null;
   /**
    * Static, so locks are shared by every start within the process; handleIntent also synchronizes
    * on the table itself, making its check and put one step.
    */
   private static Hashtable<String, UploadLock> uploadLocks = new Hashtable();

   public Yolanda() {
      this.uploadThread = null;
      this.logEnabled = false;
      this.logPrefix = "TBSEngine:";
   }

   @Override
   public void onCreate() {
      super.onCreate();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   private void stopService() {
      if(this.logEnabled) {
         String message = this.logPrefix + "StopSelf";
      }

      this.stopSelf();
   }

   public static ArrayList<String> collectPendingKeys(StorageManager storage) {
      // Gives an empty list rather than null when storage, its record cache or the map is missing,
      // and skips empty keys; only keys are collected, not values.
      ArrayList keys = new ArrayList();
      if(storage != null) {
         PreferenceStore readbaleDB = storage.getRecordCache();
         if(readbaleDB != null) {
            // Reloaded before getAll, as run also does before removing uploaded keys.
            readbaleDB.reload();
            HashMap map = (HashMap)readbaleDB.getAll();
            if(map != null) {
               Iterator iterator = map.entrySet().iterator();

               while(iterator.hasNext()) {
                  Map.Entry each = (Map.Entry)iterator.next();
                  String key = (String)each.getKey();
                  if(!StringUtils.isEmpty(key)) {
                     keys.add(key);
                  }
               }
            }
         }
      }

      return keys;
   }

   @Override
   public void onStart(Intent intent, int startId) {
      this.handleIntent(intent);
   }

   @Override
   @SuppressLint({"Override"})
   public int onStartCommand(Intent intent, int flags, int startId) {
      this.handleIntent(intent);
      // 1 is the platform's START_STICKY value, so the system may recreate the service after
      // killing it and deliver a null intent, which handleIntent treats as invalid and stops.
      return 1;
   }

   void handleIntent(Intent intent) {
      // Stays 1 unless a lock for the same resource younger than three minutes is found.
      int canStart = 1;
      // An intent lacking url or resourceIdentifier skips all setup and falls through to
      // stopService.
      if(intent != null && intent.hasExtra("url") && intent.hasExtra("resourceIdentifier")) {
         if(intent.hasExtra("logSwitch")) {
            this.logEnabled = intent.getBooleanExtra("logSwitch", false);
         }

         if(intent.hasExtra("isDev") && intent.getBooleanExtra("isDev", false)) {
            LogUtil.setDevMode(true);
         }

         // Only the presence of the delay extra counts, not its value; when present the thread
         // asks for delayed upload.
         boolean isDelay = intent.hasExtra("delay");
         String url = intent.getStringExtra("url");
         String resourceIdentifier = intent.getStringExtra("resourceIdentifier");
         if(!StringUtils.isEmpty(resourceIdentifier)) {
            this.logPrefix = String.format("TBSEngine(%s):", new Object[]{resourceIdentifier});
         }

         if(this.logEnabled) {
            String message = this.logPrefix + "ResourceIdentifier-->" + resourceIdentifier;
         }

         if (!StringUtils.isEmpty(url)) {
            // One lock per resource, e.g. identifier "app1" gives the key "Lock_app1".
            String lockKey = "Lock_" + resourceIdentifier;
            synchronized(uploadLocks) {
               // the same resource may start an upload only once within three minutes
               if(uploadLocks.containsKey(lockKey)) {
                  UploadLock lock = (UploadLock) uploadLocks.get(lockKey);
                  if(lock != null) {
                     long timeInMillis = System.currentTimeMillis();
                     // Example: a lock taken at t=0 and a new start at t=120000 gives 120000 <
                     // 180000, so canStart becomes 0; a start at t=200000 drops the old lock
                     // instead.
                     if(timeInMillis - lock.getTimestamp() < 180000L) {
                        canStart = 0;
                     } else if(timeInMillis - lock.getTimestamp() >= 180000L) {
                        // Removing an expired entry lets this start take a fresh lock below.
                        uploadLocks.remove(lockKey);
                     }
                  }
               }

               if(canStart != 0) {
                  if(this.logEnabled) {
                     String message = this.logPrefix + "StartUploadThread";
                  }

                  this.currentLockKey = lockKey;
                  // The timestamp stored here is what later starts compare against.
                  UploadLock lock1 = new UploadLock("", System.currentTimeMillis());
                  uploadLocks.put(lockKey, lock1);
                  this.uploadThread = new BackgroundUploadThread(url, resourceIdentifier, isDelay);
                  this.uploadThread.setListener(this);
                  // A daemon thread does not keep the process alive on its own.
                  this.uploadThread.setDaemon(true);
                  this.uploadThread.start();
                  // Returning here skips stopService; the thread stops the service itself when it
                  // ends.
                  return;
               }

               if(this.logEnabled) {
                  String message = this.logPrefix + "Within three minutes,you can not start the background service multiple times for the same resource identification upload.";
               }
            }
         }
      }

      // Reached for an invalid intent, an empty url or a lock still held.
      this.stopService();
   }

   @Override
   public void removeUploadLock() {
      // Called from the upload thread when it ends, freeing only the key this instance recorded.
      if(!StringUtils.isEmpty(this.currentLockKey) && uploadLocks.containsKey(this.currentLockKey)) {
         uploadLocks.remove(this.currentLockKey);
         if(this.logEnabled) {
            String message = this.logPrefix + "Remove Background Upload Lock:" + this.currentLockKey;
         }
      }

   }

   private class BackgroundUploadThread extends Thread {
      private int retryDelay;
      private String url;
      private RecordPackageBuilder dataManager;
      private StorageManager storage;
      private UploadCallback listener;

      public BackgroundUploadThread(String url, String resourceIdentifier, boolean auto) {
         // First retry sleep in milliseconds, doubled after each failed attempt.
         this.retryDelay = 1000;
         this.url = "";
         this.dataManager = null;
         this.storage = null;
         this.listener = null;
         this.url = url;
         // Storage path under ".UTSystemConfig", e.g. ".UTSystemConfig/com.example" for package
         // com.example where the separator is "/".
         String path = ".UTSystemConfig" + File.separator + Yolanda.this.getPackageName();
         this.storage = new StorageManager(Yolanda.this, resourceIdentifier, path);
         UploadOptions config = null;
         // Without the delay flag the builder receives a null config.
         if(auto) {
            config = new UploadOptions();
            config.setDelayUpload(true);
         }

         this.dataManager = new RecordPackageBuilder(this.storage, config);
      }

      public void setListener(UploadCallback listener) {
         this.listener = listener;
      }

      @Override
      public void run() {
         // Start time; the loop gives up once more than 60000 ms have passed since it.
         long current = System.currentTimeMillis();
         PreferenceStore recordCache = this.storage.getRecordCache();
         RecordPackageBuilder.RecordPackage recordPackage = null;

         do {
            if(System.currentTimeMillis() - current > 60000L) {
               break;
            }

            if(this.dataManager != null) {
               if(recordPackage == null) {
                  // A package is built only when none is pending: a failed attempt reuses the same
                  // package, while a success sets it to null so the next pass packs the remaining
                  // keys.
                  recordPackage = this.dataManager.buildPackage(true, Yolanda.collectPendingKeys(this.storage));
               }

               if(recordPackage == null) {
                  // No package means nothing is left to upload, which ends the loop.
                  break;
               }

               byte[] data = recordPackage.getData();
               // Null or empty data skips the request and goes straight to the retry sleep.
               if(data != null && data.length > 0) {
                  if(Yolanda.this.logEnabled) {
                     String responseData = Yolanda.this.logPrefix + "UploadSize-->" + data.length;
                     if(recordPackage.getRecordKeys() != null) {
                        Iterator iterator = recordPackage.getRecordKeys().iterator();

                        while(iterator.hasNext()) {
                           String key = (String)iterator.next();
                           LogUtil.logInfo(2, "BackgroundUpload", "Upload:" + key);
                        }
                     }
                  }

                  Map params = new HashMap();
                  // The packed bytes are posted under the "resources" parameter.
                  params.put("resources", data);
                  byte[] response = HttpUtil.request(2, this.url, params, false);
                  if(response != null && response.length > 0) {
                     String responseString = null;

                     try {
                        // If UTF-8 decoding fails, responseString stays null and isSuccess
                        // receives null.
                        responseString = new String(response, 0, response.length, "UTF-8");
                        if(Yolanda.this.logEnabled) {
                           String portal1 = Yolanda.this.logPrefix + responseString;
                        }
                     } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                     }

                     if(ResponseParser.isSuccess(responseString)) {
                        List recordKeys = recordPackage.getRecordKeys();
                        this.dataManager.releasePackage(recordPackage);
                        if(Yolanda.this.logEnabled) {
                           String portal = Yolanda.this.logPrefix + "ReleaseRecordPackage";
                        }

                        // drop the records that were uploaded successfully
                        if(recordCache != null && recordKeys != null && recordKeys.size() > 0) {
                           // The cache is reloaded before the removals, and one commit follows all
                           // of them.
                           recordCache.reload();
                           Iterator iterator = recordKeys.iterator();

                           while(iterator.hasNext()) {
                              String key = (String)iterator.next();
                              recordCache.remove(key);
                           }

                           recordCache.commit();
                        }

                        recordPackage = null;
                        // continue returns to the top of the loop without sleeping, and retryDelay
                        // is not reset after a success.
                        continue;
                     }
                  }
               }

               // retry with a doubling delay until it exceeds 2000 ms
               try {
                  sleep((long)this.retryDelay);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               // From 1000 the sleeps are 1000, 2000 and 4000 ms; after the 4000 ms sleep the
               // delay exceeds 2000 and the loop ends, so about 7 s of failures end the run unless
               // the 60 s limit comes first.
               if(this.retryDelay > 2000) {
                  break;
               }

               this.retryDelay *= 2;
            } else {
               // Without a builder there is nothing to upload, so the loop ends.
               break;
            }
         } while(true);

         if(recordCache != null) {
            // Everything still in the record cache is cleared, whether or not it was uploaded in
            // this run.
            recordCache.clear();
            recordCache.commit();
         }

         PreferenceStore sharedPreferences = this.storage.getSettings();
         if(sharedPreferences != null) {
            // ISYRunning is set back to 0 once the upload has ended.
            sharedPreferences.putLong("ISYRunning", 0L);
            sharedPreferences.commit();
            LogUtil.logInfo(2, "BackgroundUpload", "set ISYRunning=0l");
         }

         // Storage is released and dropped; the thread does not use it after this.
         this.storage.release();
         this.storage = null;
         if(this.listener != null) {
            // The lock is freed only after storage is released, so within the three-minute window
            // a new start for this resource waits until this thread is done.
            this.listener.removeUploadLock();
         }

         // stopSelf is called from the worker thread, ending the service once the upload has
         // finished.
         Yolanda.this.stopService();
      }

   }
}
