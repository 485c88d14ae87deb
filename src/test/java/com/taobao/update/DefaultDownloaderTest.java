/*
 * Drives DefaultDownloader against a StubServer that serves a patch file, with a temporary target
 * folder whose free space is registered through ShadowStatFs. The listener in setUp records the
 * finished path or the error code, and tests wait with TestGateway.until for either one. The cases
 * cover resuming from a partial .download file, returning an already complete file without a
 * request, and cancelling.
 */
package com.taobao.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import com.taobao.jusdk.TestGateway;

import stubs.server.StubServer;

/**
 * DefaultDownloader against the stand-in server's file host.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultDownloaderTest {
    private static final String PATH = "hotpatch/ladygo_hotpatch-1.0-2.patch";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final StubServer server = new StubServer();
    private final DefaultDownloader downloader = new DefaultDownloader(RuntimeEnvironment.getApplication());
    /**
     * The bytes of the file the server serves, read from disk so results can be compared byte for
     * byte.
     */
    private byte[] served;
    private String finished;
    private Integer error;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        served = Files.readAllBytes(new File("stubs/data/files", PATH).toPath());
        // Registers block counts for the temporary folder so that space checks on it find room
        // under Robolectric.
        ShadowStatFs.registerStats(tmp.getRoot(), 10000, 10000, 10000);
        downloader.setListener(new Downloader.OnDownloaderListener() {
            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadFinsh(String filePath) {
                finished = filePath;
            }

            @Override
            public void onDownloadError(int errorCode, String msg) {
                error = errorCode;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resumesAPartialDownloadWithRange() throws Exception {
        // The partial file is named after the target with .download added, and holds the first 40
        // bytes of the served file.
        File partial = new File(tmp.getRoot(), "ladygo_hotpatch-1.0-2.patch.download");
        Files.write(partial.toPath(), Arrays.copyOf(served, 40));
        // Passing the full length lets the downloader see that the partial file is short and fetch
        // the rest with a Range request.
        downloader.download(server.fileUrl(PATH), tmp.getRoot().getPath(), served.length);
        TestGateway.until(() -> finished != null || error != null);
        assertNull(error);
        assertArrayEquals(served, Files.readAllBytes(new File(finished).toPath()));
        // After success the partial file is gone, and the whole content sits at the path given to
        // onDownloadFinsh.
        assertFalse(partial.exists());
    }

    @Test
    public void aCompleteFileSucceedsWithoutAsking() throws Exception {
        File complete = new File(tmp.getRoot(), "ladygo_hotpatch-1.0-2.patch");
        Files.write(complete.toPath(), served);
        String url = server.fileUrl(PATH);
        // The server is stopped before the download, so success shows that no request was made.
        server.stop();
        downloader.download(url, tmp.getRoot().getPath(), served.length);
        TestGateway.until(() -> finished != null || error != null);
        // The finished path is the complete file that already existed.
        assertEquals(complete.getPath(), finished);
    }

    @Test
    public void cancelDownloadStopsIt() throws Exception {
        downloader.download(server.fileUrl(PATH), tmp.getRoot().getPath(), served.length);
        downloader.cancelDownload();
        // Half a second plus idling the main looper gives any late callback the chance to run;
        // none may arrive after cancelDownload.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(finished);
        assertNull(error);
    }
}
