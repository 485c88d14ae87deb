/*
 * Entry point of the image library: a lazily created singleton configured once through with()
 * before requests are made. The first with() call stores the application context and runs the
 * Builder singleton, which installs a VolleyDispatcher and a PhenixMemCache unless memoryCache()
 * supplied a cache earlier. load() checks the URL and returns a PhenixCreator, which copies the
 * memory cache from this singleton when it is constructed, so with() has to run before load().
 */
package com.taobao.phenix.intf;

import android.content.Context;
import android.util.Log;

import com.taobao.phenix.engine.volleyimp.VolleyDispatcher;
import com.taobao.phenix.memcache.PhenixMemCache;

public class Phenix {
    public static String LOG_TAG = "PHENIX";

    /**
     * Application context; non-null means with() has already configured the library.
     */
    Context context;
    private ITaskDispatcher taskDispatcher;
    private IImageMemCache memCache;

    private Phenix(){
    }

    /**
     * The holder class delays creating the singleton until instance() first runs, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static Phenix singleton = new Phenix();
    }

    public static Phenix instance() {
        return SingletonHolder.singleton;
    }

    ITaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    void setTaskDispatcher(ITaskDispatcher dispatcher) {
        taskDispatcher = dispatcher;
    }

    IImageMemCache getMemCache(){
        return this.memCache;
    }

    void setMemCache(IImageMemCache memCache){
        this.memCache = memCache;
    }

    /**
     * Synchronized so concurrent first calls build only once; later calls, even with a different
     * Context, keep the first application context and only log.
     */
    public synchronized Phenix with(Context context){
        if (context == null) {
            throw new IllegalArgumentException("Phenix with context must not be null.");
        }
        if (this.context == null) {
            this.context = context.getApplicationContext();
            Builder.instance().build(this.context);
        }else{
            Log.v(LOG_TAG,"phenix.with() already called with context!");
        }
        return SingletonHolder.singleton;
    }

    /**
     * Rejects null and whitespace-only URLs (for example "  " trims to length 0); no request
     * starts until fetch() or into() runs on the returned creator.
     */
    public PhenixCreator load(String url){
        if (url == null) {
            throw new IllegalArgumentException("Url must not be null.");
        }
        if (url.trim().length() == 0) {
            throw new IllegalArgumentException("Url must not be empty.");
        }

        return new PhenixCreator(this, url);
    }

    public void cancel(PhenixTicket ticket){
        if (ticket != null){
            ticket.cancel();
        }
    }

    public void shutdown() {

    }

    /**
     * Collects optional components before the first build; once built, memoryCache() throws and
     * build() just returns the Phenix singleton.
     */
    public static class Builder {
        private boolean hasBuilder = false;
        /**
         * 10*1024*1024 = 10485760, counted in bitmap bytes by PhenixMemCache.
         */
        private static int DEFAULT_MEM_CACHE_SIZE = 10*1024*1024;

        private IImageMemCache memCache;
        private ITaskDispatcher taskDispatcher;

        private static class SingletonHolder {
            private static Builder inst = new Builder();
        }

        public static Builder instance() {
            return SingletonHolder.inst;
        }

        public Builder memoryCache(IImageMemCache memoryCache) {
            if (hasBuilder) {
                throw new RuntimeException("already build when setting memory cache instance");
            }
            this.memCache = memoryCache;
            return this;
        }

        /**
         * Defaults are created only for slots still null, then pushed into Phenix; hasBuilder is
         * set only after both components are installed.
         */
        Phenix build(Context context) {
            if (hasBuilder) {
                return Phenix.instance();
            }

            if(taskDispatcher == null){
                taskDispatcher = new VolleyDispatcher(context);
            }
            Phenix.instance().setTaskDispatcher(taskDispatcher);

            if (memCache == null) {
                memCache = new PhenixMemCache(context, DEFAULT_MEM_CACHE_SIZE);
            }
            Phenix.instance().setMemCache(memCache);
            hasBuilder = true;
            return Phenix.instance();
        }
    }
}
