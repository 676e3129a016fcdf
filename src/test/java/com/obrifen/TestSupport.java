package com.obrifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.BackendServer;

/**
 * What the tests share: the local backend replacement, started once in this process with the
 * app pointed at it, and waiting for answers that arrive on the main thread.
 */
public final class TestSupport {

    private static BackendServer sServer;

    public static synchronized BackendServer server() {
        if (sServer == null) {
            sServer = BackendServer.start(0);
        }
        // each Robolectric sandbox (another class loader, e.g. for @GraphicsMode) has its own
        // server; the property is global, so point it at this sandbox's one again
        System.setProperty("api.server", sServer.getBaseUrl());
        return sServer;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /** Starts the screen that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started no screen");
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private TestSupport() {
    }
}
