/*
 * Gives tests one polling loop. Each pass runs the work that background threads have posted to the
 * main looper, then checks the caller's condition.
 */
package com.cyvivel.isteppedinshit;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Waits for the app's AsyncTasks, which run on real threads in Robolectric's PAUSED mode. */
public final class Background {
    private Background() {
    }

    /** Runs posted work on the main looper until the condition holds, for at most 5 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked only after the condition has failed, so a condition that
            // becomes true on the last pass still passes; otherwise assertTrue fails with "timed
            // out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets worker threads make progress between passes.
            Thread.sleep(5);
        }
    }
}
