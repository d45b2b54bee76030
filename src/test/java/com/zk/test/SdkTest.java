package com.zk.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.PublisherServer;

/**
 * Shared by the tests that run the SDK against the stand-ins.
 */
public final class SdkTest {
    private SdkTest() {
    }

    /** Starts a fresh publisher server on a free port and points HttpUtil at it. */
    public static PublisherServer startServer() throws IOException {
        PublisherServer server = PublisherServer.start(0);
        System.setProperty("zk.http.base", server.base());
        return server;
    }

    /** Runs the main looper until done holds: OkHttp answers on its own threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
