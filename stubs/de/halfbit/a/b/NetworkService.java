// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.halfbit.a.BusService;
import de.halfbit.a.Produce;

/**
 * Bus service that watches connectivity and posts and produces a network event of the given
 * type (NetworkState or a subclass with a (boolean) constructor).
 */
public class NetworkService extends BusService {

    private final Class<? extends NetworkState> type;
    private volatile NetworkState current;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            current = create();
            bus.post(current);
        }
    };

    public NetworkService(Class<? extends NetworkState> type) {
        this.type = type;
    }

    @Override
    protected void start() {
        super.start();
        current = create();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        bus.register(this);
    }

    @Override
    protected void stop() {
        bus.unregister(this);
        context.unregisterReceiver(receiver);
        super.stop();
    }

    @Produce
    public NetworkState current() {
        return current;
    }

    private NetworkState create() {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        final boolean connected = info != null && info.isConnected();
        try {
            return type.getConstructor(boolean.class).newInstance(connected);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
