/*
 * Adapts the app's own lifecycle callback interface to Application.ActivityLifecycleCallbacks by
 * forwarding each of the seven callbacks unchanged to the wrapped object. Equality and hash code
 * come from the wrapped callbacks, so two wrappers around the same callbacks count as equal in
 * equals-based lookups or removal.
 */
package com.taobao.ladygo.android.ui.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.ladygo.android.LadygoApplicationBase;

public class LadygoActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

    private final LadygoApplicationBase.LadygoActivityLifecycleCallbacks mCallbacks;
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    /**
     * callbacks must be non-null, because every forwarding method and hashCode dereference it.
     */
    public LadygoActivityLifecycleCallbacksWrapper(LadygoApplicationBase.LadygoActivityLifecycleCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCallbacks.onActivityCreated(activity, savedInstanceState);
    }

    @Override public void onActivityStarted(Activity activity) {
        mCallbacks.onActivityStarted(activity);
    }

    @Override public void onActivityResumed(Activity activity) {
        mCallbacks.onActivityResumed(activity);
    }

    @Override public void onActivityPaused(Activity activity) {
        mCallbacks.onActivityPaused(activity);
    }

    @Override public void onActivityStopped(Activity activity) {
        mCallbacks.onActivityStopped(activity);
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mCallbacks.onActivitySaveInstanceState(activity, outState);
    }

    @Override public void onActivityDestroyed(Activity activity) {
        mCallbacks.onActivityDestroyed(activity);
    }

    @Override public int hashCode() {
        return mCallbacks.hashCode();
    }

    /**
     * Comparing the wrapped objects keeps equals consistent with hashCode, which also uses
     * mCallbacks.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof LadygoActivityLifecycleCallbacksWrapper)) {
            return false;
        }

        LadygoActivityLifecycleCallbacksWrapper that = (LadygoActivityLifecycleCallbacksWrapper) o;
        return mCallbacks.equals(that.mCallbacks);
    }
}
