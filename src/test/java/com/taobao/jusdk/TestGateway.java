/*
 * Test helpers around StubServer. startServer points the Mtop gateway and image host system
 * properties at a new server on a free port. start also builds Ju and installs the default Mtop
 * result checker. until polls a condition while pumping the main looper, so callbacks posted from
 * background threads are delivered.
 */
package com.taobao.jusdk;

import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.config.EnvConfig;

import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * The stand-in server as the app's gateway, and waiting for the callbacks of background work.
 */
public final class TestGateway {

    /** Starts the server on a free port and points the gateway and image host settings at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty(Mtop.GATEWAY_PROPERTY, server.gatewayUrl());
        // fileUrl("") yields the root URL of the served files, used as the image host.
        System.setProperty(EnvConfig.IMAGE_SERVER_PROPERTY, server.fileUrl(""));
        return server;
    }

    /** Starts the server, points Mtop at it and starts Ju with the app's result checker. */
    public static StubServer start() throws Exception {
        StubServer server = startServer();
        // Ju is built only after the properties are set, so it picks up the server's addresses.
        Ju.getInstance(RuntimeEnvironment.getApplication());
        MtopExtWrapper.initDefaultMtopResultChecker();
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the ten-second cap. The loop returns silently on timeout, so
        // callers assert the condition again afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
