/*
 * Tests the HotPatchManager start sequence against a server started by TestGateway.start.
 * queryAtStart runs that sequence on its own thread and joins it: appendInit with an app version,
 * set the listener, startHotPatch, then queryNewHotPatch. The listener counts onSuccess calls and
 * keeps the last error code. Free space is registered for the app's files folder so that a
 * downloaded patch can be written there.
 */
package com.taobao.updatecenter.hotpatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taobao.jusdk.TestGateway;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.StubServer;

/**
 * The hot patch at start, against the stand-in server's mtop.taobao.client.getHotPatchUpdate
 * (stubs/data/hotpatches.json holds patch 2 for app version 1.0).
 */
@RunWith(RobolectricTestRunner.class)
public class HotPatchManagerTest {
    private static final File SERVED = new File("stubs/data/files/hotpatch/ladygo_hotpatch-1.0-2.patch");

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * successes and error are written from the manager's callbacks and read by the test thread
     * through TestGateway.until.
     */
    private int successes;
    private Integer error;

    @Before
    public void setUp() throws Exception {
        server = TestGateway.start();
        ShadowStatFs.registerStats(app.getFilesDir(), 10000, 10000, 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * What HotPatchUtils.queryHotPatch("Lgapp-initHotpatch") runs on its own thread at each start.
     */
    private void queryAtStart(final String versionName) throws Exception {
        Thread start = new Thread() {
            public void run() {
                HotPatchManager.getInstance().appendInit(app, versionName, null);
                // The listener is set before startHotPatch so that applying a kept patch at start
                // reaches onSuccess, as the second start in the first test relies on.
                HotPatchManager.getInstance().setPatchStateListener(new PatchStateListener() {
                    @Override
                    public void onSuccess() {
                        successes++;
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        error = errCode;
                    }
                });
                HotPatchManager.getInstance().startHotPatch();
                HotPatchManager.getInstance().queryNewHotPatch("android_ladygo_hotpatch");
            }
        };
        start.start();
        // join waits only for these calls to return; a download may still finish later, which is
        // why the tests wait with until.
        start.join();
    }

    @Test
    public void downloadsThePatchForTheAppVersionAndAppliesItAgainAtTheNextStart() throws Exception {
        queryAtStart("1.0");
        // The first start downloads patch 2 for version 1.0 and reports one success.
        TestGateway.until(() -> successes == 1);
        assertEquals(1, successes);
        // The patch is kept under hotpatch/<version>/ in the files folder, with the served file
        // name.
        File kept = new File(app.getFilesDir(), "hotpatch/1.0/" + SERVED.getName());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(kept.toPath()));

        // With the server stopped, the second start can succeed only by applying the kept patch,
        // and idling the main looper delivers that success.
        server.stop();
        queryAtStart("1.0");
        ShadowLooper.idleMainLooper();
        assertEquals(2, successes);
        assertNull(error);
    }

    @Test
    public void anotherAppVersionDropsTheKeptPatchAndWithoutAPatchForItDownloadsNothing() throws Exception {
        queryAtStart("1.0");
        TestGateway.until(() -> successes == 1);

        // Version 1.1 removes the 1.0 folder; the server has no patch for 1.1, so no 1.1 folder
        // appears and the success count stays at one.
        queryAtStart("1.1");
        ShadowLooper.idleMainLooper();
        assertFalse(new File(app.getFilesDir(), "hotpatch/1.0").exists());
        assertFalse(new File(app.getFilesDir(), "hotpatch/1.1").exists());
        assertEquals(1, successes);
        assertNull(error);
    }

    @Test
    public void aFailingDownloadReachesOnError() throws Exception {
        queryAtStart("1.0");
        // Stopping the server right after the query makes the download fail, which is reported as
        // code -7, with no success.
        server.stop();
        TestGateway.until(() -> error != null);
        assertEquals(-7, (int) error);
        assertEquals(0, successes);
    }
}
