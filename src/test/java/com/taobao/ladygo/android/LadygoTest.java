/*
 * Base class for the app tests: each subclass runs under Robolectric with LadygoApp and shares one
 * server across all its tests, started before the first and stopped after the last.
 */
package com.taobao.ladygo.android;

import com.taobao.jusdk.TestGateway;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The app's tests: LadygoApp on Robolectric, against a stand-in server started for each test class
 * before the app, with the gateway and image host settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LadygoApp.class)
public abstract class LadygoTest {
    /**
     * Static, so subclasses can reach it, for example to build file URLs.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestGateway.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
