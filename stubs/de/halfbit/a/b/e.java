// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import de.halfbit.a.b_2;
import de.halfbit.a.f;

/**
 * Bus service that watches the screen turning on and off and posts and produces g.
 */
public class e extends f {

    private volatile g current;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            current = new g(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            a.c(current);
        }
    };

    @Override
    protected void a() {
        super.a();
        final PowerManager power = (PowerManager) b.getSystemService(Context.POWER_SERVICE);
        current = new g(Build.VERSION.SDK_INT >= 20 ? power.isInteractive() : power.isScreenOn());
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        b.registerReceiver(receiver, filter);
        a.a(this);
    }

    @Override
    protected void b() {
        a.b(this);
        b.unregisterReceiver(receiver);
        super.b();
    }

    @b_2
    public g current() {
        return current;
    }
}
