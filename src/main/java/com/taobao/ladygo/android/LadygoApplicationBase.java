/*
 * Application base class that adds its own seven-method lifecycle callback interface on top of the
 * platform one. Each registered callback is wrapped in a LadygoActivityLifecycleCallbacksWrapper
 * and handed to the platform's registration, so the platform, not this class, holds the
 * registration and drives the calls. A private list plus a helper take a snapshot array of
 * whatever that list holds, copied under the list's own lock.
 */
package com.taobao.ladygo.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.ladygo.android.ui.common.LadygoActivityLifecycleCallbacksWrapper;

import java.util.ArrayList;

public class LadygoApplicationBase extends Application {
    private ArrayList<LadygoActivityLifecycleCallbacks> mActivityLifecycleCallbacks =
            new ArrayList<LadygoActivityLifecycleCallbacks>();

    /**
     * Application allows you to monitor changes in the
     * lifecycle of all activities within your process.  This is the
     * callback interface.
     *
     * @see android.app.Application#registerActivityLifecycleCallbacks
     * @see LadygoActivityLifecycleCallbacks
     */
    public interface LadygoActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivitySaveInstanceState(Activity activity, Bundle outState);
        void onActivityDestroyed(Activity activity);
    }

    /**
     * Adapts the callback to the platform interface by wrapping it, so a new wrapper instance is
     * registered on each call.
     */
    public void registerActivityLifecycleCallbacks(LadygoActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(new LadygoActivityLifecycleCallbacksWrapper(callback));
    }

    public void unregisterActivityLifecycleCallbacks(LadygoActivityLifecycleCallbacks callback) {
        // A fresh wrapper is passed for removal, so whether it matches the earlier registration
        // depends on how the wrapper compares for equality.
        super.unregisterActivityLifecycleCallbacks(new LadygoActivityLifecycleCallbacksWrapper(callback));
    }

    private LadygoActivityLifecycleCallbacks[] collectActivityLifecycleCallbacks() {
        LadygoActivityLifecycleCallbacks[] callbacks = null;
        if (mActivityLifecycleCallbacks != null) {
            // Copying under the lock gives callers an array they can iterate without holding the
            // lock while the list changes.
            synchronized (mActivityLifecycleCallbacks) {
                if (mActivityLifecycleCallbacks.size() > 0) {
                    callbacks = mActivityLifecycleCallbacks
                            .toArray(new LadygoActivityLifecycleCallbacks[mActivityLifecycleCallbacks.size()]);
                }
            }
        }

        // Returns null, not an empty array, when the list is empty or missing, so callers must
        // check for null.
        return callbacks;
    }
}
