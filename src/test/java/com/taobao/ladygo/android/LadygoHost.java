/*
 * Drives the app under Robolectric the way a device and a user would: mounting a disk, starting
 * the splash and following activity starts, running queued services, logging in, and sending
 * touches and keys. Every helper is static and reads Robolectric's global application, so it only
 * works inside a Robolectric test. start calls mountDisk before building the splash and then uses
 * launchNext. The input helpers idle the main looper afterward, so the handlers their events post
 * have run before the caller checks anything.
 */
package com.taobao.ladygo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import api.mtop.ju.business.LoginBusiness;
import api.mtop.ju.listener.LoginListener;

import com.taobao.jusdk.TestGateway;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.main.SplashActivity;
import com.taobao.login4android.Login;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Robolectric as the app's host: the services and activities the app starts run as a device runs
 * them.
 */
public final class LadygoHost {

    /** The device's disk, as the downloads check it. */
    public static void mountDisk() {
        // The files directory gets 10000 blocks in total, 10000 free and 10000 available, so a
        // free-space check there sees the whole disk free.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 10000, 10000, 10000);
    }

    /** Runs each service the app has started since the last call, found as the system finds it. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each call pops the oldest queued start, so a service started by another one during this
        // loop is also run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            // Each intent gets a fresh instance; only onCreate and onStartCommand (flags 0, start
            // id 1) run, and the service is never destroyed.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Logs a user of the stand-in server in through the app's own Ju login, as its login screen does. */
    public static void logIn(String nick, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LoginBusiness(app, null).login(nick, password, new LoginListener(app));
        // a test logging in a second user waits for that user's session
        TestGateway.until(() -> Login.checkSessionValid() && nick.equals(Login.getNick()));
        // Checked again after the wait, so a wait that ends without the session fails here with
        // the nick named.
        if (!Login.checkSessionValid() || !nick.equals(Login.getNick())) {
            throw new AssertionError("no session for " + nick);
        }
    }

    /** Launches the activity that the given one started last, with its intent. */
    public static Activity launchNext(Activity from) throws Exception {
        // Pops the start, so each call follows the next one; with nothing started it returns null
        // and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Starts the app from its launcher with the given intent and returns the main screen it opens. */
    public static MainActivity start(Intent launcherIntent) throws Exception {
        mountDisk();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent).setup().get();
        // Runs the work already due on the main looper; the splash must have finished by then, or
        // the check below fails.
        ShadowLooper.idleMainLooper();
        if (!splash.isFinishing()) {
            throw new AssertionError("the splash screen did not go on");
        }
        return (MainActivity) launchNext(splash);
    }

    /** A finger's tap on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (1, 1), 50 ms apart, land inside the view's bounds, so the view sees a
        // click; the 300 ms idle lets the click it posts and short animations run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The Back key pressed and released. */
    public static void back(Activity activity) {
        // Both halves are sent because Back is acted on when the key is released after a tracked
        // press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The first view of the type in the tree, depth first; null when there is none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A leaf fails the instanceof test and is not searched. A group is searched child by
        // child, so a match in the first child's subtree wins over a later sibling.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
