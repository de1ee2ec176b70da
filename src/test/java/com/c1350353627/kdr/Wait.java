package com.c1350353627.kdr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Idles the main looper until a condition holds (answers from the backend stand-in arrive on it). */
public class Wait {

    /** Keeps the main looper running for a while, for answers that should change nothing. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The time is checked only between idles, so the stay may run a little over; more than 10
        // s fails in until.
        until(() -> System.currentTimeMillis() > end);
    }

    /** Pulls the list's next page as a user does, once the layout has settled. */
    public static void loadMore(SmartRefreshLayout layout) {
        until(() -> {
            // Each try first moves the looper clock on by 300 ms; autoLoadMore returns false while
            // loading cannot start yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return layout.autoLoadMore();
        });
        // A second of looper time for the load to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs only tasks due now; answers posted later from other threads are caught by the
            // sleep and retry.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
