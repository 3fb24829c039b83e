// Stand-in for the maker's background task library, written from its callers.
package com.hb.async;

import android.util.Log;

/**
 * A task run by com.hb.worker.Worker.execute: doInBackground on the worker thread, then
 * onPostExecute with its result, or onFailure with what it threw, on the main thread.
 */
public abstract class BackgroundTask {

    /**
     * Gets the context the worker was created with. By default the result is that context.
     */
    public Object doInBackground(Object ctx) {
        return ctx;
    }

    public abstract void onPostExecute(Object result);

    /**
     * Gets the Throwable that doInBackground threw. By default it is logged.
     */
    public void onFailure(Object error) {
        Log.e("BackgroundTask", "background task failed", (Throwable) error);
    }
}
