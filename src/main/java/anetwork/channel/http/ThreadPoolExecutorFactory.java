/*
 * Provides shared thread pools for network work, built on demand by three synchronized getters or
 * replaced through two setters. createExecutor backs a pool with a FIFO LinkedBlockingQueue.
 * createPriorityExecutor backs it with a PriorityBlockingQueue and wraps every submitted task so
 * the queue can order tasks by comparing the submitted Runnable or Callable. Both pass
 * TBThreadFactory, so every thread from any pool here gets the same priority and a name taken from
 * one shared counter.
 */
package anetwork.channel.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutorFactory {

    /**
     * Lazily created singletons; each getter creates its pool on first call and then keeps
     * returning that instance.
     */
    private static ThreadPoolExecutor threadPoolExecutor;
    private static ThreadPoolExecutor spdyThreadPoolExecutor;
    private static ThreadPoolExecutor priorityThreadPoolExecuotr;

    private static final int QUEENCOUNT = 1000;//队列个数


    /**
     * Thread priority passed to TBThreadFactory for all three default pools.
     */
    private static int prop = Thread.NORM_PRIORITY;
    private static int CORE_POOL_SIZE = 3;
    private static int SPDY_CORE_POOL_SIZE = 2;
    /**
     * With the unbounded queues that the getters request (queue count 0), ThreadPoolExecutor only
     * adds threads beyond the core size when an offer to the queue fails, so the default pools
     * stay at their core size.
     */
    private static int MAX_POOL_SIZE = 10;
    private static int KEEP_ALIVE_TIME = 60;

    /**
     * Shared by every TBThreadFactory, so thread names stay unique across all pools: "ANet:0",
     * "ANet:1", and so on.
     */
    private final static AtomicInteger integer = new AtomicInteger();

    /**
     * @param keepAliveTime second
     */
    public static ThreadPoolExecutor createExecutor(int threadPoolProperty, int corePoolSize,int maxPoolSize,int keepAliveTime,int queenCount) {
        // A positive queenCount bounds the queue, so once it is full the pool can grow toward
        // maxPoolSize and then rejects tasks; zero or a negative value gives an unbounded queue.
        BlockingQueue<Runnable> blockQueen = queenCount > 0 ? new LinkedBlockingQueue<Runnable>(queenCount)
                                                               : new LinkedBlockingQueue<Runnable>();
        TBThreadFactory threadFactory = new TBThreadFactory(threadPoolProperty);
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                blockQueen, threadFactory);
        return poolExecutor;
    }


    public static ThreadPoolExecutor createPriorityExecutor(int threadPoolProperty, int corePoolSize,int maxPoolSize,int keepAliveTime,int queenCount) {
        // PriorityBlockingQueue is always unbounded, so queenCount here only sets its initial
        // capacity and never limits how many tasks can wait.
        BlockingQueue<Runnable> blockQueen = queenCount > 0 ? new PriorityBlockingQueue<Runnable>(queenCount)
                : new PriorityBlockingQueue<Runnable>();
        TBThreadFactory threadFactory = new TBThreadFactory(threadPoolProperty);
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                blockQueen, threadFactory){
            // Both newTaskFor overrides wrap tasks from submit() in ComparableFutureTask. A plain
            // FutureTask is not Comparable, and the priority queue would throw ClassCastException
            // when it tried to order it.
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new ComparableFutureTask<T>(runnable, value);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                return new ComparableFutureTask<T>(callable);
            }

            // Keeps the original Runnable or Callable so that ordering can come from the caller's
            // own compareTo.
            class ComparableFutureTask<V extends Object> extends FutureTask<V> implements Comparable<ComparableFutureTask<V>> {
                private Object object;
                public ComparableFutureTask(Callable<V> callable) {
                    super(callable);
                    this.object = callable;
                }
                public ComparableFutureTask(Runnable runnable, V result) {
                    super(runnable, result);
                    this.object = runnable;
                }
                @Override
                public int compareTo(ComparableFutureTask<V> other) {
                    // Ordering rules: a task equals itself, a non-null task comes before null, and
                    // two tasks are compared through the wrapped objects only when both are the
                    // same class and Comparable. Any other pair counts as equal, so its order in
                    // the queue is not defined.
                    int result = 0;
                    if (this == other) {
                        result = 0;
                    } else if (other == null) {
                        result = -1;
                    } else if (object != null && other.object != null && object.getClass().equals(other.object.getClass())) {
                        if (object instanceof Comparable) {
                            result = ((Comparable) object).compareTo(other.object);
                        }
                    }
                    return result;
                }
            }
        };
        return poolExecutor;
    }

    /**
     * Replaces the instance that later getDefaultThreadPoolExecutor calls return; the previous
     * executor is not shut down here.
     */
    public synchronized static void setDefaultThreadPoolExecutor(ThreadPoolExecutor executor) {
        threadPoolExecutor = executor;
    }

    public synchronized static void setSpdyThreadPoolExecutor(ThreadPoolExecutor executor) {
        spdyThreadPoolExecutor = executor;
    }

    /**
     * Synchronized so that concurrent first calls cannot each build a separate pool; the default
     * queue is unbounded because 0 is passed.
     */
    public synchronized static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        if (threadPoolExecutor == null) {
            threadPoolExecutor = createExecutor(prop, CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 0);
        }
        return threadPoolExecutor;
    }

    public synchronized static ThreadPoolExecutor getPriorityThreadPoolExecutor() {
        if (priorityThreadPoolExecuotr == null) {
            priorityThreadPoolExecuotr = createPriorityExecutor(prop, CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 0);
        }
        return priorityThreadPoolExecuotr;
    }

    public synchronized static ThreadPoolExecutor getSpdyThreadPoolExecutor() {
        if (spdyThreadPoolExecutor == null) {
            // Same settings as the default pool except for a smaller core size,
            // SPDY_CORE_POOL_SIZE.
            spdyThreadPoolExecutor = createExecutor(prop, SPDY_CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 0);
        }
        return spdyThreadPoolExecutor;
    }


    /**
     * Applies one fixed priority to every thread it creates.
     */
    static class TBThreadFactory implements ThreadFactory{
        private int priority;
        public  TBThreadFactory(int priority){
            this.priority=priority;
        }
        @Override
        public Thread newThread(Runnable runnable) {
            // getAndIncrement on the shared counter keeps names unique across threads and
            // factories without locking.
            final int ID = integer.getAndIncrement();
            Thread thread = new Thread(runnable,"ANet:"+ID);
            thread.setPriority(priority);
            return thread;
        }
    }
}
