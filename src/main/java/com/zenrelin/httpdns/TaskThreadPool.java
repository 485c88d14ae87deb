/*
 * Runs jobs on a single worker with at most four waiting; once the queue is full, CallerRunsPolicy
 * runs the job on the submitting thread, so addTaskToPool can then block its caller for a whole
 * request, including any 10-second wait.
 */
package com.zenrelin.httpdns;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool {

    public final int queueDeep = 4;
    public final int corePoolSize = 1;//work#
    public final int maximumPoolSize = 1;
    private ThreadPoolExecutor pool;

    public TaskThreadPool() {
        pool = new ThreadPoolExecutor(this.corePoolSize, this.maximumPoolSize, 60,
                                      TimeUnit.SECONDS,
                                      new ArrayBlockingQueue<Runnable>(
                                          this.queueDeep),
                                      new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public void addTaskToPool(ThreadType type, DnsEvent event) {
        if (pool != null) {
            TaskThread task = new TaskThread(type, event);
            pool.execute(task);
        }
    }
}
