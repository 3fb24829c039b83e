// Stand-in for Google Play services (the pending result of a call), written from its callers.
// The result goes to the callback on the main thread, as the real one does.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Not generic, unlike the library's PendingResult<R>.
 */
public final class PendingResult {

    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    /** Sets the callback. */
    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
