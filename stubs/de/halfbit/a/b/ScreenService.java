// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import de.halfbit.a.BusService;
import de.halfbit.a.Produce;

/**
 * Bus service that watches the screen turning on and off and posts and produces g.
 */
public class ScreenService extends BusService {

    private volatile ScreenState current;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            current = new ScreenState(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            bus.post(current);
        }
    };

    @Override
    protected void start() {
        super.start();
        final PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        current = new ScreenState(Build.VERSION.SDK_INT >= 20 ? power.isInteractive() : power.isScreenOn());
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
        bus.register(this);
    }

    @Override
    protected void stop() {
        bus.unregister(this);
        context.unregisterReceiver(receiver);
        super.stop();
    }

    @Produce
    public ScreenState current() {
        return current;
    }
}
