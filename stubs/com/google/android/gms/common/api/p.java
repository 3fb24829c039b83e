// Stand-in for Google Play services (a client of its APIs), written from its callers. There is no
// Play services app here: the client connects at once, and the callbacks run on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class p {

    /** The context the client was built with. */
    public final Context context;
    private final List<r> callbacks;
    private boolean connected;

    p(Context context, Collection<r> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<r>(callbacks);
    }

    /** Connects; the callbacks hear of it unless the client is already connected. */
    public synchronized void b() {
        if (connected) {
            return;
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (p.this) {
                    if (!connected) {
                        return;
                    }
                }
                for (r callback : callbacks) {
                    callback.a((Bundle) null);
                }
            }
        });
    }

    /** Disconnects. */
    public synchronized void c() {
        connected = false;
    }
}
