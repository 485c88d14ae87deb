/*
 * Serves a web view's static resources from a disk cache and fills that cache from the network.
 * getCachedWebResource first filters a URL by the suffix list and host rules of CacheConfig. It
 * then returns a response built on the cached entry, or downloads the resource. In sync mode the
 * download runs on the calling thread and the cache is read again. Otherwise the caller gets a
 * response at once over a CacheResInputStream, and a WebResDownloader submitted to
 * mDownloadService later fills that stream. The singleton, its shared mCache and the executor set
 * through init or initWithWVThreadPool serve every request.
 */
package com.taobao.ju.android.web;

import android.content.Context;
import android.os.AsyncTask;
import android.taobao.windvane.thread.WVThreadPool;
import android.webkit.WebResourceResponse;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.ju.android.common.Globals;
import com.taobao.ju.android.common.cache.DiskBasedCache;
import com.taobao.ju.android.common.cache.ICache;
import com.taobao.ju.android.common.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Web资源缓存管理器
 *
 */
public class WebResourceCacheManager {

    private static final String TAG = "WebResourceCacheManager";
    private static final String DEFAULT_CACHE_DIR = "web_cache";
    /**
     * Executor for async downloads, set by init or created lazily in downloadWebResAsync.
     */
    private ExecutorService mDownloadService;
    /**
     * When true, misses are downloaded on the caller's thread, and WebResDownloader.run fetches
     * again even if the URL is already cached.
     */
    private static boolean sSyncMode = false;

    /**
     * Read only by the constructor, so a value assigned after the first getInstance has no effect.
     */
    private static String sCacheDir = DEFAULT_CACHE_DIR;

    /**
     * Stays null when there is no global context, which makes getCachedWebResource return null and
     * evictCache do nothing.
     */
    private ICache mCache;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialisation guards it against concurrent creation.
     */
    private static class SingletonHolder {
        static final WebResourceCacheManager INSTANCE = new WebResourceCacheManager();
    }

    private WebResourceCacheManager() {
        Context context = Globals.getGlobalContext();
        if (context == null) {
            LogUtil.d(TAG, "context is null, disable web res cache.");
        }
        else {
            // getExternalFilesDir returns null when external storage is unavailable, in which case
            // the app-private internal directory with the same name is used.
            File cacheDir = context.getApplicationContext().getExternalFilesDir(sCacheDir);
            if (cacheDir == null) {
                cacheDir = context.getDir(sCacheDir, Context.MODE_PRIVATE);
            }

            mCache = new DiskBasedCache(cacheDir);

            // mCache is assigned before this background init finishes, so lookups can run while
            // the AsyncTask is still pending.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    mCache.init();
                    return null;
                }
            }.execute();
        }

    }

    public static WebResourceCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Calling this creates the singleton, and with it the cache, if it does not exist yet.
     */
    public static void evictCache() {
        if(getInstance().mCache != null){
            getInstance().mCache.clear();
        }
    }

    /**
     * Returns a cached response for a matching resource url, or starts downloading it.
     *
     * @param refer
     * @param urlString
     * @return
     */
    public WebResourceResponse getCachedWebResource(String refer,
                                                    String urlString) {
        // Stays null when the cache is disabled, the URL suffix is not listed or no rule matches
        // the host, so no response is supplied for such URLs.
        WebResourceResponse wrs = null;
        if (mCache != null) {
            CacheConfig cacheConfig = CacheConfig.getsInstance();
            if (UrlMatchHelper.isMathSuffix(
                    cacheConfig.suffixList, urlString)) {

                // Rules are tried in order, and the first rule whose host matches decides the
                // result, because every branch after a match breaks out of the loop.
                Iterator<WebCacheRule> iterator = cacheConfig.cacheRules.iterator();

                while (iterator.hasNext()) {
                    WebCacheRule rule = iterator.next();
                    if (!UrlMatchHelper.isMatchHost(
                            refer,
                            urlString, rule)) {
                        continue;
                    }
                    DiskBasedCache.CacheEntry entry = (DiskBasedCache.CacheEntry) mCache
                            .get(urlString);

                    if (entry != null) {
                        // The MIME type comes from the URL, and the charset comes from the stored
                        // entry.
                        wrs = new WebResourceResponse(UrlMatchHelper.getMimeType(urlString), entry.getCharset(), entry.inputStream);
                        break;
                    } else if (sSyncMode) {
                        // not cached, download now
                        downloadWebResSync(urlString);
                        // Read again after the download, because downloadWebResSync only stores
                        // the data. The entry stays null, and so does wrs, if the download failed
                        // or the status or content-type check rejected the response.
                        entry = (DiskBasedCache.CacheEntry) mCache
                                .get(urlString);
                        if (entry != null) {
                            LogUtil.i(TAG, "download success ,url --> " + urlString);
                            wrs = new WebResourceResponse(UrlMatchHelper.getMimeType(urlString), entry.getCharset(), entry.inputStream);
                        }
                        break;
                    } else {
                        // The response goes back before any data exists, with a provisional
                        // "utf-8" encoding that the downloader replaces with the entry's charset
                        // when it finishes.
                        CacheResInputStream cris = new CacheResInputStream(urlString);
                        wrs = new WebResourceResponse(UrlMatchHelper.getMimeType(urlString), "utf-8", cris);
                        downloadWebResAsync(cris, wrs);
                        break;
                    }
                }

            }
        }
        return wrs;
    }

    /**
     * Takes the private "executor" field of the WV thread pool by reflection, so downloads share
     * that pool. Any failure is swallowed, and mDownloadService keeps its previous value.
     */
    public static void initWithWVThreadPool() {
        WVThreadPool wvThreadPool = WVThreadPool.getInstance();
        try {
            Field field = wvThreadPool.getClass().getDeclaredField("executor");
            field.setAccessible(true);
            ExecutorService executor = (ExecutorService) field.get(wvThreadPool);
            WebResourceCacheManager.init(executor);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化线程池
     *
     * @param executorService
     */
    public static void init(ExecutorService executorService) {
        // Referencing INSTANCE creates the singleton, and any executor set earlier is replaced.
        SingletonHolder.INSTANCE.mDownloadService = executorService;
    }

    /**
     * 异步下载网页静态资源
     *
     * @param cris
     * @param webResourceResponse
     */
    private void downloadWebResAsync(CacheResInputStream cris,
                                     WebResourceResponse webResourceResponse) {
        if (mDownloadService == null) {
            // Fallback pool with one thread and an unbounded queue, so downloads run one at a time
            // in submit order.
            mDownloadService = new ThreadPoolExecutor(1, 1, 500,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        mDownloadService.submit(new WebResDownloader(cris,
                webResourceResponse));
    }

    /**
     * 同步下载网页静态资源
     *
     * @param urlString
     */
    private void downloadWebResSync(String urlString) {
        // Runs on the calling thread, so getCachedWebResource blocks for up to the connect and
        // read timeouts.
        Runnable webResDownloader = new WebResDownloader(urlString);
        webResDownloader.run();
    }

    /**
     * 下载资源的线程
     */
    private class WebResDownloader implements Runnable {

        /**
         * Null when built with the URL-only constructor, which is how run tells a sync download
         * from an async one.
         */
        private CacheResInputStream mCris;
        /**
         * Held weakly, so a queued download does not keep an abandoned response alive.
         */
        private WeakReference<WebResourceResponse> mWebResourceRespRef;
        private String mUrl;

        public WebResDownloader(String url) {
            mUrl = url;
        }

        public WebResDownloader(CacheResInputStream cris,
                                WebResourceResponse webResourceResponse) {
            mCris = cris;
            mWebResourceRespRef = new WeakReference<WebResourceResponse>(
                    webResourceResponse);
            mUrl = cris.getUrl();
        }

        @Override
        public void run() {
            DiskBasedCache.CacheEntry entry = null;
            try {
                // In async mode, a URL cached after the request was queued is not fetched again.
                // entry is then read from the cache.
                if (sSyncMode || !mCache.contain(mUrl)) {
                    LogUtil.d("WebResDownloader", "startToDownload,url --> " + mUrl);
                    long startTime = System.currentTimeMillis();
                    // A GET with 30-second connect and read timeouts, sent synchronously on the
                    // current thread.
                    Network network = new DegradableNetwork(Globals.getGlobalContext());
                    Request request = new RequestImpl(mUrl);
                    request.setMethod("GET");
                    request.setConnectTimeout(30000);
                    request.setReadTimeout(30000);
                    Response response = network.syncSend(request, null);
                    byte[] data  = response.getBytedata();
                    entry = new DiskBasedCache.CacheEntry();
                    // Only the first value of each header is kept. Entries with a null key or with
                    // no values are skipped.
                    Map<String, List<String>> heads = response.getConnHeadFields();
                    if (heads != null){
                        Map<String, String> rspHeaders = new HashMap<String, String>();
                        for (Map.Entry<String, List<String>> stringListEntry : heads.entrySet()){

                            if (stringListEntry.getKey() != null && stringListEntry.getValue() != null && !stringListEntry.getValue().isEmpty()){
                                rspHeaders.put(stringListEntry.getKey(), stringListEntry.getValue().get(0));
                            }
                        }
                        entry.responseHeaders = rspHeaders;
                    }
                    // Stays "" when no Content-Type header arrives. contentTypeValid then accepts
                    // it only if the configured list is null.
                    String contentType = "";
                    if (entry.responseHeaders != null) {

                        // Header names are compared case-insensitively, and the scan stops once
                        // both ETag and Content-Type have been found.
                        boolean eTagSeted = false;
                        boolean contentSet = false;
                        for (Map.Entry<String, String> mapEntry : entry.responseHeaders
                                .entrySet()) {
                            //get etag, content-type only
                            if (eTagSeted && contentSet) {
                                break;
                            }
                            if ("ETag".equalsIgnoreCase(mapEntry.getKey())) {
                                entry.etag = mapEntry.getValue();
                                eTagSeted = true;
                            }
                            if ("Content-Type".equalsIgnoreCase(mapEntry.getKey())) {
                                contentType = mapEntry.getValue();
                                contentSet = true;
                            }
                        }
                    }
                    // data is set even when the entry is not stored below, so an async stream
                    // still receives the downloaded bytes.
                    entry.data =data;
                    // Only a 200 response with a body and an accepted content type is written to
                    // the cache.
                    if (response.getStatusCode() == 200 && data != null && contentTypeValid(contentType)) {
                        mCache.put(mUrl, entry);
                    }
                    long costTime = System.currentTimeMillis() - startTime;
                    LogUtil.i(TAG, "download resource with url[", mUrl, "] cost time: ", costTime);
                } else if (mCris != null) {
                    // Another task cached this URL after the request was queued, so the stored
                    // entry is read to fill the stream.
                    entry = (DiskBasedCache.CacheEntry) mCache.get(mUrl);
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "download resource with url[", mUrl, "] fail");
                LogUtil.e("perform request error", e);
            } finally {
                // Every async run resolves the pending stream. It gets null when the download
                // failed.
                if (mCris != null) {
                    if (entry != null) {
                        // The response may already have been collected, so the weak reference is
                        // checked before setting the encoding.
                        if (mWebResourceRespRef.get() != null) {
                            mWebResourceRespRef.get().setEncoding(entry.getCharset());
                        }
                        if (entry.inputStream != null) {
                            mCris.setInputStream(entry.inputStream);
                        } else if (entry.data != null) {
                            mCris.setInputStream(new ByteArrayInputStream(entry.data));
                        } else {
                            mCris.setInputStream(null);
                        }
                    } else {
                        mCris.setInputStream(null);
                    }
                }
            }

        }
    }

    /**
     * Null is rejected. A null contentTypeList accepts everything. Otherwise the lowercased type
     * must contain one entry as a substring, so "Text/CSS; charset=utf-8" matches an entry
     * "text/css", but entries containing capitals never match.
     */
    private boolean contentTypeValid(String contentType) {
        if (contentType != null) {
            String[] supportTypeArray = CacheConfig.getsInstance().contentTypeList;
            if (supportTypeArray != null) {
                for (String supportType : supportTypeArray) {
                    if (contentType.toLowerCase().contains(supportType)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }
}
