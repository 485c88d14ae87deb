package com.taobao.ladygo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Robolectric as the app's host: the services and activities the app starts run as a device runs
 * them.
 */
public final class LadygoHost {

    /** The device's disk, as the downloads check it. */
    public static void mountDisk() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 10000, 10000, 10000);
    }

    /** Runs each service the app has started since the last call, found as the system finds it. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Launches the activity that the given one started last, with its intent. */
    public static Activity launchNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
