// Stand-in for AndroidAnnotations' background executor: the pool the generated screens hand their @Background calls to.
package com.googlecode.androidannotations.api;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class a_2 {
    private static final Executor executor = Executors.newCachedThreadPool();

    /** Runs the task on a pool thread; it returns at once. */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
