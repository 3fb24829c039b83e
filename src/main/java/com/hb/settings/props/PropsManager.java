/*
 * Hands out one cached props instance per PropName and keeps that cache in step with other
 * managers through broadcasts. getProps tries the cache, then the database, then a new instance,
 * and sets the record's manager; notifyChanged queues a PropsChangeTask on the app's worker. Each
 * manager has a random id, and onReceive drops a cached name only when the clear broadcast came
 * from another manager.
 */
package com.hb.settings.props;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hb.settings.SettingsApp;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.utils.BitUtils2;

import java.util.HashMap;

public final class PropsManager extends BroadcastReceiver {

    /**
     * Raw map from prop name to PropsBase; every access is inside synchronized(cache).
     */
    private final HashMap cache;

    final SettingsApp app;
    final String managerId;

    public PropsManager(final SettingsApp app_) {
        cache = new HashMap();
        app = app_;
        // Lets onReceive tell its own broadcasts apart from those of other instances.
        managerId = BitUtils2.randomId();
        app.registerReceiver(this, new IntentFilter("com.hb.settings.props.ACTION_CLEAR_PROP_CACHE"));
    }

    public final PropsBase getProps(final Class type) {
        synchronized (cache) {
            final String name = PropsBase.propNameOf(type);
            PropsBase props =  (PropsBase) cache.get(name);
            // The database load and creation run while holding the lock, so concurrent first calls
            // for one name get a single instance.
            if (props == null) {
                props = SettingsDatabase.getInstance(app).loadProperty(type);
                if (props == null) {
                    try {
                        // Needs a public no-argument constructor; any failure is rethrown as
                        // IllegalArgumentException without the cause.
                        props = (PropsBase) type.newInstance();
                    } catch (final Exception e) {
                        throw new IllegalArgumentException("cannot create props for " + type);
                    }
                }
                props.manager = this;
                cache.put(name, props);
            }
            return props;
        }
    }

    final void notifyChanged(final PropsBase props, final Runnable callback) {
        app.worker.execute(new PropsChangeTask(this, props, callback));
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String mgrid = intent.getStringExtra("manager-id");
        // Own broadcasts are ignored, so the instance callers already hold stays cached; on other
        // managers the entry is evicted and the next getProps reads the database again. A missing
        // manager-id extra counts as foreign.
        if (!managerId.equals(mgrid)) {
            final String propName = intent.getStringExtra("name");
            synchronized (cache) {
                cache.remove(propName);
            }
        }
    }
}
