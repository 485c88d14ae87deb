/*
 * Memory cache of decoded bitmaps keyed by string, bounded by total bitmap bytes through an
 * LruCache subclass whose entry weight is the bitmap's byte count. set() and get() lock on the
 * LruCache object, and get() answers on the calling thread through the callback, passing null on a
 * miss. On API 14 and above the constructor registers a trim-memory callback that shrinks or
 * empties the cache, and finalize() unregisters it. report() formats the LruCache statistics and
 * is logged on each hit and each trim.
 */
package com.taobao.phenix.memcache;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.taobao.phenix.intf.IImageMemCache;
import com.taobao.phenix.intf.Phenix;

public class PhenixMemCache implements IImageMemCache {
    LruImageCache   memCache;
    int curSize;
    int mInitMaxSize;
    ComponentCallbacks callback = null;
    Context mContext = null;

    int destoryCount = 0;
    int createCount = 0;

    /**
     * The size is computed once when the entry is made, so the weight LruCache records on put
     * equals what it subtracts on removal.
     */
    class Entry{
        BitmapDrawable drawable;
        int size = 0;

        Entry(BitmapDrawable drawable) {
            this.drawable  = drawable;
            size = drawableSizeof(drawable);
        }

        int getSize(){
            return size;
        }
    }

    @SuppressLint("NewApi")
    public PhenixMemCache(Context context, int maxSize){
        // maxSize is in bytes, because sizeOf returns bitmap byte counts.
        memCache = new LruImageCache(maxSize);
        mInitMaxSize = maxSize;

        if (context != null){
            if (Build.VERSION.SDK_INT >= 14) {
                // ComponentCallbacks2 and registerComponentCallbacks exist only from API 14, hence
                // the version check and the NewApi suppression.
                callback = new ComponentCallbacks2(){

                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                    }

                    @Override
                    public void onLowMemory() {
                    }

                    @Override
                    public void onTrimMemory(int level) {
                        Log.w(Phenix.LOG_TAG, "on critical memory!!!!!");
                        report();
                        // With the 10 MiB default, 8 MiB in use gives newSize 4 MiB, above both 2
                        // MiB and 1.25 MiB, so the cache trims to 4 MiB; 3 MiB in use gives 1.5
                        // MiB and nothing is trimmed.
                        int newSize = memCache.size()/2;
                        if (newSize > 2*1024*1024 && newSize> (mInitMaxSize/8)){
							memCache.trimToSize(newSize);
						}
						// At level 15 or higher every entry is dropped, whatever the halving step
						// did.
						if (level >= 15) {
							memCache.evictAll();
						}
                    }

                };
                context.registerComponentCallbacks(callback);
            }

            // Kept so finalize() has a context to unregister the callback from.
            if (context != null)
                mContext = context.getApplicationContext();
        }
    }

    @SuppressLint("NewApi")
	@Override
	protected void finalize() {
        if (mContext != null){
            if (Build.VERSION.SDK_INT>=14 && callback != null){
                mContext.unregisterComponentCallbacks(callback);
            }
            mContext = null;
        }
	}



	/**
	 * Bytes of bitmap storage as rowBytes times height: a bitmap with 400 row bytes and 50 rows
	 * weighs 20000. A null drawable or bitmap weighs 0.
	 */
	private int drawableSizeof(BitmapDrawable drawable){
        int size = 0;
        if (drawable != null && drawable.getBitmap() != null) {
            Bitmap bmp = drawable.getBitmap();
            size = bmp.getRowBytes() * bmp.getHeight();
        }
        return size;
    }

    @Override
    public void set(String key, BitmapDrawable drawable) {
        Log.w(Phenix.LOG_TAG, "image add to memory:" + key);
        // The Entry is built outside the lock; only the LruCache put, which may evict older
        // entries to fit, is synchronized.
        Entry entry = new Entry(drawable);
        createCount++;
        curSize += drawableSizeof(drawable);
        synchronized (memCache) {
            memCache.put(key, entry);
        }
    }

    @Override
    public void get(final String key, final IGotDrawable callback) {
        Entry softEntry = null;
        synchronized (memCache) {
            softEntry = memCache.get(key);
        }
        // A missing key and an entry without a drawable both reach the callback as null, so
        // callers see a single miss case.
        if (softEntry == null){
            callback.gotDrawable(null);
            Log.v(Phenix.LOG_TAG, "drawable not found in memory:" + key);
        }else{
            BitmapDrawable drawable = softEntry.drawable;
            if (drawable == null){
                callback.gotDrawable(null);
                Log.v(Phenix.LOG_TAG, "!!! drawable is null:" + key);
            }  else {
                Log.w(Phenix.LOG_TAG, "image got from memory:" + key);
                callback.gotDrawable(drawable);
                report(); //report at hit case
            }
        }
    }

    @Override
	public String report(){
        StringBuilder builder = new StringBuilder();
        // size is the summed byte weight; create, hit and evict are LruCache's own counters.
        builder.append("size:" + memCache.size()).
                append(",create:" + memCache.createCount()).
                append(",hit:" + memCache.hitCount()).
                append(",evict:" + memCache.evictionCount());

        String ret = builder.toString();
        Log.v(Phenix.LOG_TAG, "report:"+ret);
        return ret;
    }


    class LruImageCache extends LruCache<String, Entry>{

        public LruImageCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
            Log.w(Phenix.LOG_TAG, "entryRemoved:" + key+",oldValue=" + oldValue);
            super.entryRemoved(evicted, key, oldValue, newValue);
        }

        @Override
        protected int sizeOf(String key, Entry value) {
            int res = value.getSize();
            Log.v(Phenix.LOG_TAG, "sizeOf:" + res +",key=" + key);
            if (res <= 0){
                try{
                    throw new Exception("res:"+res);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return res;
        }
    }

}
