/*
 * Follows the app's foreground and background turns by counting started activities through the
 * lifecycle callbacks of a single registered instance. Starts raise the count and stops lower it.
 * Listeners hear when the count leaves zero or returns to zero. The changingConfigurations flag
 * carries over from a stop to the next start, so an activity recreated for a configuration change
 * fires neither event.
 */
package com.taobao.ladygo.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground, from the activity lifecycle callbacks: it is in the
 * foreground while at least one activity is started. Listeners hear when the first activity starts
 * and when the last one stops; an activity that stops only to be recreated for a configuration
 * change is no such turn.
 */
public class AppForeground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static AppForeground instance;

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while being
     * notified without a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * Number of activities between onStart and onStop.
     */
    private int startedCount = 0;
    /**
     * Example, one activity rotating: the stop drops the count to 0 with the flag true, so no
     * background event. The start raises it to 1 with the flag still true, so no foreground event.
     * The start then clears the flag.
     */
    private boolean changingConfigurations = false;

    /**
     * Registers the one instance with the application; later calls return it unchanged.
     */
    public static AppForeground init(Application application) {
        if (instance == null) {
            instance = new AppForeground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * The instance, registered with the application first if init has not run yet.
     */
    public static AppForeground get(Application application) {
        return init(application);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * A null or unknown listener is ignored.
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * True when the listener is the last one added, which is the last one notified.
     */
    public boolean isLastOne(Listener listener) {
        int size = listeners.size();
        // Compares by identity and looks only at the most recently added entry.
        return size > 0 && listeners.get(size - 1) == listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        // Cleared on every start, so the flag only ever covers the stop that came just before.
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        changingConfigurations = activity.isChangingConfigurations();
        if (startedCount == 0 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
