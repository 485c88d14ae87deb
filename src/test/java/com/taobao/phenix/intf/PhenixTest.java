/*
 * Runs the Phenix image loader against a local StubServer that serves a 4×4 PNG. The checks follow
 * one image: the memory-cache miss event, the decoded bitmap, the bytes kept in the disk cache, a
 * second load answered from memory, loading into an ImageView, and a fail event for a missing
 * file. Recorder collects listener events, and its await method polls them while idling the main
 * looper, where results are delivered. Native graphics mode lets the bitmaps be decoded with their
 * real sizes.
 */
package com.taobao.phenix.intf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.cache.Cache;
import com.taobao.cache.CacheDispatch;
import com.taobao.phenix.impl.ChocolateCache;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhenixTest {

    /**
     * Listener that records events of one type and returns true from onHappen for every event.
     */
    static class Recorder<T extends PhenixEvent> implements IPhenixListener<T> {
        final List<T> events = new ArrayList<T>();

        @Override
        public boolean onHappen(T event) {
            // Volley first answers a miss at once with no bitmap; only loaded images count
            if (!(event instanceof SuccPhenixEvent) || ((SuccPhenixEvent) event).getDrawable().getBitmap() != null) {
                events.add(event);
            }
            return true;
        }

        /**
         * Waits up to 500 rounds, each a 10 ms sleep plus 10 ms of main looper time, then returns
         * the first event; if none arrived, events.get(0) throws IndexOutOfBoundsException and the
         * test fails.
         */
        T await() throws InterruptedException {
            for (int i = 0; i < 500 && events.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            return events.get(0);
        }
    }

    @Test
    public void loadsOverHttpIntoDiskAndMemoryCachesAndReportsFailures() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            CacheDispatch.closeAll();
            Phenix phenix = Phenix.instance().with(app);
            String url = server.fileUrl("images/dot_4x4.png");

            Recorder<SuccPhenixEvent> succ = new Recorder<SuccPhenixEvent>();
            Recorder<MemCacheMissPhenixEvent> miss = new Recorder<MemCacheMissPhenixEvent>();
            phenix.load(url).succListener(succ).failListener(new Recorder<FailPhenixEvent>())
                    .memCacheMissListener(miss).fetch();
            // The miss event is delivered during fetch, before the image loads, so it is checked
            // without waiting.
            assertEquals(1, miss.events.size());
            Bitmap bitmap = succ.await().getDrawable().getBitmap();
            // The first load comes from the network, not from the memory cache.
            assertFalse(succ.events.get(0).isFromMCache());
            assertEquals(4, bitmap.getWidth());
            assertEquals(4, bitmap.getHeight());

            // the bytes went to the disk cache under the url's name and size
            ChocolateCache.ImageIndex index = new ChocolateCache(app).toCacheIndex(url);
            // The disk cache holds exactly one category under the URL's key: the image info value
            // from the same index.
            assertArrayEquals(new int[] {index.mImageInfo}, Cache.hasCategorys(index.mIdentificacion));
            // The stored bytes match the served file on disk byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/images/dot_4x4.png").toPath()),
                    Cache.read(index.mIdentificacion, index.mImageInfo).mData);

            Recorder<SuccPhenixEvent> again = new Recorder<SuccPhenixEvent>();
            Recorder<MemCacheMissPhenixEvent> noMiss = new Recorder<MemCacheMissPhenixEvent>();
            phenix.load(url).succListener(again).memCacheMissListener(noMiss).fetch();
            // The second load is answered from memory during fetch, so its event is read without
            // await, and no miss is reported.
            assertTrue(again.events.get(0).isFromMCache());
            assertTrue(noMiss.events.isEmpty());

            ImageView view = new ImageView(app);
            phenix.load(url).into(view);
            // into puts the very same Bitmap object from memory on the view.
            assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());

            String missing = server.fileUrl("images/none_4x4.png");
            Recorder<FailPhenixEvent> fail = new Recorder<FailPhenixEvent>();
            phenix.load(missing).failListener(fail).fetch();
            // A file missing on the server produces a fail event that carries the requested URL.
            assertEquals(missing, fail.await().getUrl());
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving it running.
            server.stop();
        }
    }
}
