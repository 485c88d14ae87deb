/*
 * Boots the app once as a launcher would and saves a PNG of the splash, main and guide screens to
 * look at by eye; it asserts nothing. It inherits the server from LadygoTest and renders with
 * native graphics, so drawing produces real pixels. The steps must run in this order because each
 * screen is drawn right after it is set up, before the next start is followed.
 */
package com.taobao.ladygo.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.taobao.ladygo.android.ui.main.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its launcher does, with Robolectric as the host (not part of the tests):
 * {@code mvn -q test -Dtest=LadygoLauncher}. It boots the stand-in server, launches SplashActivity
 * with the gateway setting pointed at that server, follows it to MainActivity and the first-run
 * guide, and writes a screenshot of each screen to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LadygoLauncher extends LadygoTest {
    @Test
    public void run() throws Exception {
        LadygoHost.mountDisk();
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        screenshot(splash, "1-splash");
        ShadowLooper.idleMainLooper();
        Activity main = LadygoHost.launchNext(splash);
        LadygoHost.runStartedServices();
        // 100 rounds of 20 ms give about two seconds of real time. Responses come back on other
        // threads, and idling after each sleep delivers their callbacks on the main thread.
        for (int i = 0; i < 100; i++) { // two seconds for the screen's first requests to come back
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        screenshot(main, "2-main");
        screenshot(LadygoHost.launchNext(main), "3-guide");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window is captured.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
