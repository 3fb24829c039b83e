// Stand-in for the maker's worker thread library, written from its callers.
package com.hb.worker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.hb.async.BackgroundTask;

/**
 * One named background thread. Runnables and tasks run on it in the order they are given.
 */
public final class Worker {

    /** Posts to the worker thread. */
    public final Handler handler;

    private final Context context;
    private final HandlerThread thread;
    private final Handler mainHandler;

    public Worker(Context ctx, String name) {
        context = ctx;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs task.doInBackground(context) on the worker thread, then hands its result to
     * onPostExecute, or what it threw to onFailure, on the main thread.
     */
    public void execute(final BackgroundTask task) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                Object result;
                try {
                    result = task.doInBackground(context);
                } catch (final Throwable error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onFailure(error);
                        }
                    });
                    return;
                }

                final Object value = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(value);
                    }
                });
            }
        });
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Stops the thread. Runnables and tasks not yet started are dropped.
     */
    public void quit() {
        thread.quit();
    }
}
