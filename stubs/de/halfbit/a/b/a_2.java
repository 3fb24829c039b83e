// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.halfbit.a.b_2;
import de.halfbit.a.f;

/**
 * Bus service that watches connectivity and posts and produces a network event of the given
 * type (d or a subclass with a (boolean) constructor).
 */
public class a_2 extends f {

    private final Class<? extends d> type;
    private volatile d current;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            current = create();
            a.c(current);
        }
    };

    public a_2(Class<? extends d> type) {
        this.type = type;
    }

    @Override
    protected void a() {
        super.a();
        current = create();
        b.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        a.a(this);
    }

    @Override
    protected void b() {
        a.b(this);
        b.unregisterReceiver(receiver);
        super.b();
    }

    @b_2
    public d current() {
        return current;
    }

    private d create() {
        final ConnectivityManager manager =
                (ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        final boolean connected = info != null && info.isConnected();
        try {
            return type.getConstructor(boolean.class).newInstance(connected);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
