/*
 * submit returns a TaskId that later identifies the same download for cancel, and TaskId keeps
 * that download's url.
 */
package com.taobao.phenix.intf;

/**
 * Runs the downloads of memory cache misses.
 */
public interface ITaskDispatcher {

    /**
     * One submitted download.
     */
    abstract class TaskId {
        protected String url;

        public String Url() {
            return url;
        }

        public abstract boolean cancel();
    }

    TaskId submit(PhenixCreator creator);

    void cancel(TaskId taskId);
}
