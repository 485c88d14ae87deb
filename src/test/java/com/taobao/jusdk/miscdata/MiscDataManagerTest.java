/*
 * Tests MiscDataManager against StubServer's miscdata handler, which serves a copy of
 * stubs/data/miscdata.json from a temporary folder. After a fetch of every MiscType, each entry
 * must be kept in its own file under MISCDATA with its fetch time in the miscdata preferences, and
 * the sync getters must read that cache. When the served data changes, the cache still answers
 * within five minutes. A new DefaultMiscDataLoader honours the stored times after a restart and
 * refetches only the entry whose time is pushed back five minutes.
 */
package com.taobao.jusdk.miscdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.taobao.jusdk.TestGateway;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.model.MiscData;
import com.taobao.jusdk.model.MiscType;
import com.taobao.jusdk.util.ServerTimeSynchronizer;

import java.io.File;
import java.util.ArrayList;

import mtopsdk.mtop.intf.Mtop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * MiscDataManager against the stand-in server's mtop.ju.config.miscdata.gets.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscDataManagerTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String MODEL = "LG_Boxsys2_Model";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What a fetch answered. */
    static class Received extends IDataReceiveListener {
        ArrayList<MiscData> list;

        @Override
        public void onSuccess(ArrayList<MiscData> miscDataMap) {
            list = miscDataMap;
        }

        /**
         * Waits up to ten seconds for onSuccess. It then returns the parsed dataValue of the first
         * entry whose group and key match type, or fails if none matches.
         */
        JsonNode await(MiscType type) throws Exception {
            TestGateway.until(() -> list != null);
            for (MiscData data : list) {
                if (type.isGroupKeySame(data)) {
                    return MAPPER.readTree(data.dataValue);
                }
            }
            throw new AssertionError(type + " missing from " + list.size() + " entries");
        }
    }

    @Test
    public void fetchesCachesForFiveMinutesAndServesTheSyncGettersFromTheCache() throws Exception {
        File served = new File(tmp.getRoot(), "miscdata.json");
        // The test works on a parsed copy that it writes to the temp folder, so it can rewrite the
        // served data later without touching the source file.
        ObjectNode data = (ObjectNode) MAPPER.readTree(new File("stubs/data/miscdata.json"));
        MAPPER.writeValue(served, data);
        // stubs.data points at the temp folder where the working copy of miscdata.json is written.
        System.setProperty("stubs.data", tmp.getRoot().getPath());
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty(Mtop.GATEWAY_PROPERTY, server.gatewayUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Ju.getInstance(app);
            MiscDataManager manager = MiscDataManager.getInstance(app);
            // The expected values are the value nodes under LG_Boxsys2's Model and DataHome,
            // matching SYS_MODEL and SYS_HOME.
            JsonNode model = data.path("LG_Boxsys2").path("Model").path("value");
            JsonNode home = data.path("LG_Boxsys2").path("DataHome").path("value");

            Received first = new Received();
            manager.getMiscdata(MiscType.values(), false, first);
            assertEquals(model, first.await(MiscType.SYS_MODEL));
            assertEquals(home, first.await(MiscType.SYS_HOME));

            // kept in a file per entry, the fetch time in the preferences
            File file = new File(app.getFilesDir(), "MISCDATA/" + MODEL);
            // The cache file is written asynchronously after the callback, so the test waits for
            // it first.
            TestGateway.until(file::exists);
            assertTrue(file.exists());
            SharedPreferences prefs = app.getSharedPreferences("miscdata", Context.MODE_PRIVATE);
            // The stored fetch time is the server-adjusted clock, allowed 10 seconds of slack.
            assertEquals(ServerTimeSynchronizer.getLocalServTime(), prefs.getLong(MODEL, 0), 10000);

            assertEquals(home, MAPPER.readTree(manager.getMiscdataSync(MiscType.SYS_HOME, false).dataValue));
            // Asking for every type from the cache yields the two entries the served file holds.
            assertEquals(2, manager.getMiscdataSync(MiscType.values(), false).size());

            // the server's entries change; within five minutes the cache answers
            ObjectNode group = (ObjectNode) data.path("LG_Boxsys2");
            ((ObjectNode) group.path("Model")).put("t", "2").putArray("value").addObject().put("title", "new");
            ((ObjectNode) group.path("DataHome")).put("t", "2").putArray("value");
            MAPPER.writeValue(served, data);
            Received cached = new Received();
            manager.getMiscdata(MiscType.SYS_MODEL, false, cached);
            // Within five minutes the old Model value still comes back, so the server was not
            // asked again.
            assertEquals(model, cached.await(MiscType.SYS_MODEL));

            // after a restart the fetch times still count; five minutes on, the entry is fetched again
            prefs.edit().putLong(MODEL, prefs.getLong(MODEL, 0) - 5 * 60 * 1000).commit();
            // A new loader holds no state in memory, so its answers rest only on the files and
            // preferences.
            DefaultMiscDataLoader restarted = new DefaultMiscDataLoader(app);
            Received stillFresh = new Received();
            restarted.getMiscdata(MiscType.SYS_HOME, false, stillFresh);
            // HOME's time is recent, so the old value comes from the cache despite the changed
            // server data.
            assertEquals(home, stillFresh.await(MiscType.SYS_HOME));
            Received refetched = new Received();
            restarted.getMiscdata(MiscType.SYS_MODEL, false, refetched);
            // MODEL counts as expired, so it is fetched again and the new entry's title shows.
            assertEquals("new", refetched.await(MiscType.SYS_MODEL).path(0).path("title").asText());
        } finally {
            server.stop();
            System.clearProperty(Mtop.GATEWAY_PROPERTY);
            // All three properties are cleared so later tests use their defaults.
            System.clearProperty("stubs.data");
        }
    }
}
