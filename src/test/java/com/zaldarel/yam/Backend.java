package com.zaldarel.yam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldarel.yam.network.NetworkUtils;

import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.HofimServer;

/**
 * Starts the back-end stand-in where NetworkUtils.baseUrl points, once per test run, and waits on
 * the main looper for replies.
 */
public final class Backend {

    public static void start() throws Exception {
        try {
            HofimServer.start(URI.create(NetworkUtils.baseUrl).getPort());
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
