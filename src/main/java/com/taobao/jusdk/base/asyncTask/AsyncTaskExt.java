/*
 * Wraps AsyncTask's final hooks so that subclasses fill in steps that may throw a checked
 * GenericException. The exception field carries a failure from one step to the next: a failure in
 * onUIBefore skips both the worker and onUIAfter.
 */
package com.taobao.jusdk.base.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.jusdk.base.exception.GenericException;

/**
 * AsyncTask in three steps: onUIBefore on the main thread, onDoAsync on a worker, onUIAfter back on
 * the main thread. A GenericException thrown by any step goes to onHandleGenericException, and
 * onUITaskEnd runs after every outcome. A cancelled task ends the same way, with what its worker
 * returned; the callers check their own cancel flag.
 */
public abstract class AsyncTaskExt<T> extends AsyncTask<Object, Void, T> {

    /** An exception from a step; when set after onDoAsync, onUIAfter is skipped. */
    protected GenericException mGenericException;

    protected void onUIBefore() throws GenericException {
    }

    protected abstract T onDoAsync() throws GenericException;

    protected void onUIAfter(T t) throws GenericException {
    }

    protected void onHandleGenericException(GenericException e) {
    }

    protected void onUITaskEnd() throws GenericException {
    }

    /** Runs on the serial executor. */
    public AsyncTaskExt<T> fire() {
        return fire(null);
    }

    /** The context is the caller's; the task keeps none, so a subclass's mContext stays its outer class's. */
    public AsyncTaskExt<T> fire(Context context) {
        // Called with no parameters, so doInBackground always gets an empty array; AsyncTask
        // throws IllegalStateException if the same task is fired a second time.
        execute();
        return this;
    }

    /** Runs on the thread pool, beside other tasks. */
    public AsyncTaskExt<T> fireOnParallel(Context context) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    @Override
    protected final void onPreExecute() {
        try {
            onUIBefore();
        } catch (GenericException e) {
            mGenericException = e;
        }
    }

    @Override
    protected final T doInBackground(Object... params) {
        // A failure stored by onUIBefore skips onDoAsync; finish reports it later on the main
        // thread.
        if (mGenericException != null) {
            return null;
        }
        try {
            return onDoAsync();
        } catch (GenericException e) {
            mGenericException = e;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(T t) {
        finish(t);
    }

    @Override
    protected final void onCancelled(T t) {
        finish(t);
    }

    /**
     * Shared by the success and cancel paths, so both end the same way: onUIAfter runs only when
     * no step failed, the handler then gets the stored failure, and onUITaskEnd always runs last.
     */
    private void finish(T t) {
        try {
            if (mGenericException == null) {
                onUIAfter(t);
            }
        } catch (GenericException e) {
            mGenericException = e;
        }
        // With a failing onUIAfter and a failing onUITaskEnd, the handler runs twice, once for
        // each exception.
        if (mGenericException != null) {
            onHandleGenericException(mGenericException);
        }
        try {
            onUITaskEnd();
        } catch (GenericException e) {
            onHandleGenericException(e);
        }
    }
}
