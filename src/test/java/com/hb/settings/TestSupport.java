/*
 * Keeps tests in step with the program's background threads and resets state that lives for the
 * whole process. drain waits on the loopers of the given workers, while settle finds every live
 * HandlerThread on each pass; both idle the main looper and flush those queues again and again
 * until two passes in a row see no work. resetDatabase settles first, then closes the
 * SettingsDatabase singleton and clears it through reflection.
 */
package com.hb.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.hb.settings.db.SettingsDatabase;
import com.hb.worker.Worker;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Shared by the tests: waits for the program's worker threads and resets its process-wide state. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what the workers have queued and what they posted back to the main thread. */
    public static void drain(Worker... workers) {
        // The loopers are collected once, so unlike settle this ignores threads started later.
        final List<Looper> loopers = new ArrayList<>();
        for (Worker worker : workers) {
            loopers.add(worker.handler.getLooper());
        }
        untilQuiet(() -> loopers);
    }

    /** Runs the main looper and waits for every handler thread (workers, the event bus's threads). */
    public static void settle() {
        untilQuiet(() -> {
            List<Looper> loopers = new ArrayList<>();
            // All threads are scanned again on each pass, so a handler thread started by earlier
            // work is included on the next pass.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HandlerThread && thread.isAlive()) {
                    Looper looper = ((HandlerThread) thread).getLooper();
                    // The main looper is skipped because the test runs on it, so a latch posted
                    // there would never run while the test waits.
                    if (looper != null && looper != Looper.getMainLooper()) {
                        loopers.add(looper);
                    }
                }
            }
            return loopers;
        });
    }

    /** Runs the main looper and waits for the loopers until two passes in a row find nothing queued. */
    private static void untilQuiet(Supplier<List<Looper>> loopers) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Work finishing on a worker can post to the main looper and the other way round, so a
        // single quiet pass proves nothing; two in a row are required.
        for (int quiet = 0; quiet < 2; ) {
            main.idle();
            boolean idle = true;
            for (Looper looper : loopers.get()) {
                // Idleness is read before await, because await runs whatever was queued and would
                // hide that this pass found work.
                idle &= looper.getQueue().isIdle();
                await(looper);
            }
            // Any work seen resets the count: a busy pass followed by two quiet passes ends the
            // loop after three passes.
            quiet = idle && main.isIdle() ? quiet + 1 : 0;
        }
    }

    /** Waits until the looper's thread has run what is queued on it now. */
    private static void await(Looper looper) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Thread thread = looper.getThread();
        // A looper that has quit refuses or drops the latch; its thread ends after its last task.
        final boolean queued = new Handler(looper).post(latch::countDown);
        final long deadline = System.currentTimeMillis() + 60000;
        try {
            // Polls in 10 ms steps and returns once the latch fires or the thread has ended; when
            // the post was refused, the thread is joined instead of the latch awaited.
            while (thread.isAlive() && !(queued && latch.await(10, TimeUnit.MILLISECONDS))) {
                if (!queued) {
                    thread.join(10);
                }
                if (System.currentTimeMillis() > deadline) {
                    // After 60 seconds it fails carrying the stuck thread's stack, so the report
                    // shows where that thread is blocked.
                    AssertionError error = new AssertionError("thread did not finish");
                    error.setStackTrace(thread.getStackTrace());
                    throw error;
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The database helper is a static singleton; each test's app gets a fresh one. Threads are
     * settled first, so no task a test left queued opens its own database again afterwards.
     */
    public static void resetDatabase() {
        settle();
        try {
            // Closing releases the open connection, and clearing the static field makes the next
            // getInstance build a new helper for the next test's app.
            Field instance = SettingsDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            SettingsDatabase db = (SettingsDatabase) instance.get(null);
            if (db != null) {
                db.close();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
