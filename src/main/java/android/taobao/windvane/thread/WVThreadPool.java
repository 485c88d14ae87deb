/*
 * A singleton created when the class loads, owning a fixed pool of three threads. The pool starts
 * its threads only when tasks are submitted.
 */
package android.taobao.windvane.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The web container's worker threads (WebResourceCacheManager.initWithWVThreadPool borrows them).
 */
public class WVThreadPool {

    private static final WVThreadPool sInstance = new WVThreadPool();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static WVThreadPool getInstance() {
        return sInstance;
    }
}
