// Stand-in for Google Play services (a client of its APIs), written from its callers. There is no
// Play services app here: the client connects at once, and the callbacks run on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GoogleApiClient {

    /** The context the client was built with. */
    public final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    GoogleApiClient(Context context, Collection<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
    }

    /** Connects; the callbacks hear of it unless the client is already connected. */
    public synchronized void connect() {
        if (connected) {
            return;
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    if (!connected) {
                        return;
                    }
                }
                for (ConnectionCallbacks callback : callbacks) {
                    // onConnectionSuspended is never called by this stub.
                    callback.onConnected((Bundle) null);
                }
            }
        });
    }

    /** Disconnects. */
    public synchronized void disconnect() {
        connected = false;
    }

    /** The builder of a client. */
    public static final class Builder {

        private final Context context;
        /** The APIs, with their options. */
        public final Map<Api, Object> apis = new HashMap<Api, Object>();
        /** The scopes. */
        public final Set<Object> scopes = new HashSet<Object>();
        /** The required scopes. */
        public final Set<Object> requiredScopes = new HashSet<Object>();
        /** The connection callbacks. */
        public final Set<ConnectionCallbacks> connectionCallbacks = new HashSet<ConnectionCallbacks>();
        /** The connection-failed listeners. */
        public final Set<OnConnectionFailedListener> connectionFailedListeners =
                new HashSet<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Builds the client. */
        public GoogleApiClient build() {
            // Only the connection callbacks reach the client, unlike the library's builder. The
            // APIs, scopes and connection-failed listeners are dropped, so no listener ever hears
            // of a failure.
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    /** The connection callbacks of a client. */
    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** The connection-failed listener of a client. */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
