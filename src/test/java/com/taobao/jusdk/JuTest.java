/*
 * Checks that Ju.getInstance(Context) builds the singleton with its context, guard and cache. It
 * also checks that Ju syncs its clock with mtop.ju.common.servertime, which StubServer answers
 * with a time one hour ahead. The gateway property and the handler are set up before getInstance,
 * so the first sync reaches them. The property is cleared afterwards so later tests do not call
 * the stopped server.
 */
package com.taobao.jusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.taobao.jusdk.util.ServerTimeSynchronizer;

import java.lang.reflect.Field;
import java.util.Collections;

import mtopsdk.mtop.intf.Mtop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JuTest {

    @Test
    public void getInstanceBootstrapsAndSyncsWithTheServerClock() throws Exception {
        // One hour in milliseconds, added to the time the handler reports.
        final long skew = 3600000;
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty(Mtop.GATEWAY_PROPERTY, server.gatewayUrl());
        server.register("mtop.ju.common.servertime", false, false,
                call -> Collections.singletonMap("t", String.valueOf(System.currentTimeMillis() + skew)));
        try {
            // a fresh process: no instance yet
            Field cached = Ju.class.getDeclaredField("cachedJu");
            cached.setAccessible(true);
            cached.set(null, null);

            Application app = RuntimeEnvironment.getApplication();
            Ju ju = Ju.getInstance(app);
            // The no-argument getInstance must return the same object the first call built.
            assertSame(ju, Ju.getInstance());
            assertSame(app, ju.getContext());
            assertNotNull(ju.getGuard());
            assertNotNull(ju.getSimpleCache());

            // The sync runs in the background, so this waits up to ten seconds for the measured
            // difference to come within 2 seconds of the skew.
            TestGateway.until(() -> Math.abs(ServerTimeSynchronizer.getTimeDiff() - skew) <= 2000);
            assertEquals(System.currentTimeMillis() + skew, ServerTimeSynchronizer.getLocalServTime(), 2000);
        } finally {
            server.stop();
            System.clearProperty(Mtop.GATEWAY_PROPERTY);
        }
    }
}
