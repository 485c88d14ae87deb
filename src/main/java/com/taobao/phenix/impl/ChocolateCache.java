/*
 * Implements Volley's Cache on the static store in com.taobao.cache.Cache. Keys are an
 * identification plus a packed width and height. toCacheIndex builds that key from a url with
 * parseImageUrl and onURLtoCacheFileName. put writes under it, and get reads the first stored size
 * at least as wide and tall as the one requested. Returned entries are ChocEntry objects that
 * never expire or need a refresh, so Volley serves them without going back to the network. Methods
 * that touch the store are synchronized on the instance.
 */
package com.taobao.phenix.impl;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;

public class ChocolateCache implements Cache{
    Context context;

    public ChocolateCache(Context context) {
        if(context != null) {
            // Holding the application context keeps a shorter-lived context from being kept alive;
            // initialize passes it to the store.
            this.context = context.getApplicationContext();
        }
    }

    public synchronized void     clear () {
        com.taobao.cache.Cache.clear();
    }

    public synchronized Entry    get (String key) {
        Log.v("phenix", "cache get:"+key);
        ImageIndex img = toCacheIndex(key);
        if (img == null) {
            return null;
        }

        // The returned ints are unpacked below as stored sizes for this identification, in the
        // same layout as mImageInfo.
        int[] imgs = com.taobao.cache.Cache.hasCategorys(img.mIdentificacion);
        int specInfo = img.mImageInfo;
        // For a 200x300 request mImageInfo is 13107500, giving width 200 and height 300. An
        // unsized url packs 0, so any stored size passes the check.
        int width = (specInfo & 0xffff0000) >> 16;
        int height = specInfo & 0x0000ffff;

        if (imgs == null) {
            return null;
        }

        int searchSucc = -1;

        // first cached size at least as large as the requested one
        for (int i : imgs) {
            int tw = (i & 0xffff0000) >> 16;
            int th = i & 0x0000ffff;
            // Array order decides the winner: the first entry that fits is read, not the smallest
            // one that fits.
            if (tw >= width && th >= height) {
                searchSucc = i;
                break;
            }
        }

        if (searchSucc < 0) {
            return null;
        }
        com.taobao.cache.ChocolateCache.CacheObject co = com.taobao.cache.Cache.read(img.mIdentificacion, searchSucc);
        if(co == null || co.mData == null) {
            return null;
        }

        // Only data is filled, so etag, headers and ttl fields keep their defaults.
        Entry e = toCacheEntry(co.mData);

        return e;
    }

    public synchronized void     initialize () {
        com.taobao.cache.Cache.supportMultiProcess(context);
        com.taobao.cache.Cache.read(null);//init process
    }

    public boolean  isExpired(){
        return false;
    }

    public synchronized void     invalidate (String key, boolean fullExpire) {
        Entry e = get(key);
        if (e != null) {
            e.softTtl = 0;
            if (fullExpire) {
                e.ttl = 0;
            }
            put(key, e);
        }
    }

    public synchronized void     put (String key, Entry entry) {
        ImageIndex ii = toCacheIndex(key);
        if (ii == null || ii.mIdentificacion == null) {
            com.taobao.cache.Cache.write(key, entry.data, 2);
			return;
        }

        // Sized urls are stored with their packed size, so a later get can match them by width and
        // height.
        byte[] writebyte = entry.data;
        com.taobao.cache.Cache.write(ii.mIdentificacion, ii.mImageInfo, writebyte, null, 2);
    }

    /* not used currently */
    public synchronized void     remove (String key) { }

    /*
	* Cache key of an image url: the identification plus the requested size.
	* Urls without a "_<width>x<height>" part keep the whole url as
	* identification and a size of 0.
	*/
    public static class ImageIndex {
        public  String  mIdentificacion;
        public int      mImageInfo;// width in the high 16 bits, height in the low 16 bits
    }


    public String onURLtoCacheFileName(String URL) {
        int idx = URL.lastIndexOf('/');
        if (idx!= -1 && idx < URL.length()) {
            String s = new String(URL.substring(idx+1));
            return "a"+StringHelper.signutf8(s);
        }

        return URL;

    }

    public static class ImageUrlInfo {
        public String   baseurl;
        public int	    width;
        public int	    height;
        public String   ext;//quality and cj not used
        public String   quality;
        public String   cj = "";
    }

    /*
	* Parses urls of the form <baseurl>_<width>x<height>...<ext>,
	* returns null when the url has no such size part.
	*/
    public static ImageUrlInfo   parseImageUrl(String originUrl) {
        ImageUrlInfo imgino = new ImageUrlInfo();

        int index = originUrl.lastIndexOf('.');
        if (index < 0) {
            return null;
        }
        imgino.ext = originUrl.substring(index);
        int dotIndex = index;

        index = originUrl.lastIndexOf('x', index - 1);
        if (index < 0) {
            return null;
        }
        int heightIndex = index;
        int height = 0;
        for (int i = index+1; i < dotIndex; i++) {
            char tm = originUrl.charAt(i);
            if (tm >= '0' && tm <= '9') {
                height = height*10+tm -'0';
            } else {
                // With "_200x300q90.jpg" the height is 300; if no digit follows the 'x', height
                // stays 0 and the url counts as unsized.
                break;//stop at the first non-digit
            }
        }

        if (height <= 0) {
            return null;
        }

        index = originUrl.lastIndexOf('_', heightIndex - 1);
        if (index < 0) {
            return null;
        }

        imgino.baseurl = originUrl.substring(0, index);
        int widthIndex = index;
        int width = 0;
        for (int i = index+1; i < heightIndex; i++) {
            char tm = originUrl.charAt(i);
            if (tm >= '0' && tm <= '9') {
                width = width*10+tm -'0';
            } else {
                break;
            }
        }

        if (width <= 0) {
            return null;
        }
        imgino.width = width;
        imgino.height = height;
        return imgino;
    }

    public ImageIndex toCacheIndex(String originUrl) {
        ImageUrlInfo iinfo = parseImageUrl(originUrl);
        ImageIndex ii;
        // Unsized urls use the whole url as identification and size 0, which get treats as
        // matching any stored size.
        if (iinfo == null) {
            ii = new ImageIndex();
            ii.mIdentificacion = originUrl;
            ii.mImageInfo = 0;
            return ii;
        }
        ii = new ImageIndex();
        ii.mIdentificacion = onURLtoCacheFileName(iinfo.baseurl);
        if (iinfo.ext != null) {
            ii.mIdentificacion +=iinfo.ext;
        }

        // Width goes in the high 16 bits and height in the low 16; 200x300 packs to 200*65536+300
        // = 13107500.
        ii.mImageInfo = (iinfo.width << 16 | (iinfo.height&0x0000ffff));
        return ii;
    }

    /**
     * Applies the same first-fit size search as get to sizes given by the caller. A null list or a
     * zero size returns img unchanged. If nothing fits, mImageInfo stays 0.
     */
    public ImageIndex hitCache(String cacheID, int img, int[] imgs) {
        ImageIndex ii = new ImageIndex();
        ii.mIdentificacion = cacheID;
        if (imgs == null || img == 0) {
            ii.mImageInfo = img;
            return ii;
        }

        int width = (img & 0xffff0000) >> 16;
        int height = img & 0x0000ffff;

        for (int i : imgs) {
            int tw = (i & 0xffff0000) >> 16;
            int th = i & 0x0000ffff;
            if (tw >= width && th >= height) {
                ii.mImageInfo = i;
                return ii;
            }
        }
        return ii;
    }

    /**
     * Non-static, so instances can only be made through a ChocolateCache, as toCacheEntry does.
     */
    public class ChocEntry extends Entry {

        @Override public boolean refreshNeeded () {
            return false; //never refresh
        }

        @Override public boolean isExpired () {
            return false; //img never expire
        }
    }

    public Entry    toCacheEntry (byte[] data) {
        Entry e = new ChocEntry();
        e.data = data;
        return e;
    }
}
