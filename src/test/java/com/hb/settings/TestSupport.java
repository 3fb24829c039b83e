package com.hb.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hb.settings.db.SettingsDatabase;
import com.hb.worker.Worker;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared by the tests: waits for the program's worker threads and resets its process-wide state. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what the workers have queued and what they posted back to the main thread; a worker that has quit is skipped. */
    public static void drain(Worker... workers) {
        for (int round = 0; round < 3; round++) {
            for (Worker worker : workers) {
                final CountDownLatch latch = new CountDownLatch(1);
                final Thread thread = worker.handler.getLooper().getThread();
                if (!worker.handler.post(latch::countDown)) {
                    continue;
                }
                final long deadline = System.currentTimeMillis() + 10000;
                try {
                    while (!latch.await(10, TimeUnit.MILLISECONDS) && thread.isAlive()) {
                        if (System.currentTimeMillis() > deadline) {
                            AssertionError error = new AssertionError("worker did not finish");
                            error.setStackTrace(thread.getStackTrace());
                            throw error;
                        }
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The database helper is a static singleton; each test's app gets a fresh one. */
    public static void resetDatabase() {
        try {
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
