/*
 * Static accessors for the single test server the runner holds, plus a polling wait. The wait
 * keeps the Robolectric main looper moving so posted callbacks and network replies can land while
 * the test thread waits.
 */
package com.elrotia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrotia.server.Server;
import com.elrotia.server.Store;

import java.util.function.BooleanSupplier;

/** Tests' access to the backend replacement that {@link ElrotiaTestRunner} started and resets. */
public final class Backend {
    private Backend() {
    }

    public static Server server() {
        return ElrotiaTestRunner.SERVER;
    }

    public static Store store() {
        return ElrotiaTestRunner.SERVER.store();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    /** Idles the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is checked after the condition, so a condition that already holds returns
        // even with a timeout of 0. The 10 ms sleep between rounds lets replies from server
        // threads arrive.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
