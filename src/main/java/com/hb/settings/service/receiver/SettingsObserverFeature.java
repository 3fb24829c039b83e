/*
 * Tracks airplane mode as tracker 10 with a ContentObserver on the airplane-mode setting URI from
 * ConnectivitySettings. state holds the value of getAirplaneMode; it is set in init and refreshed
 * in onChange, which dispatches only on a change. It implements Condition only, with no toggle
 * action.
 */
package com.hb.settings.service.receiver;

import android.content.ContentResolver;
import android.content.Context;

import com.hb.settings.service.Condition;
import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.ConnectivitySettings;

public final class SettingsObserverFeature extends BaseObserverFeature implements Condition {

    public SettingsObserverFeature(SettingsService service) {
        super(service);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.Condition#isMet()
     */
    @Override
    public final boolean isMet() {
        // Only 1 counts as on. 0 or any other value reads as off.
        return this.state == 1;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 10;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        // Registration uses the service's resolver, not the context passed in, and release
        // unregisters through the same resolver.
        ContentResolver resolver = this.service.getContentResolver();
        resolver.registerContentObserver(ConnectivitySettings.getAirplaneModeUri(), false, this);
        this.state = ConnectivitySettings.getAirplaneMode(context);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#release(android.content.Context)
     */
    @Override
    public final void release(Context context) {
        ContentResolver resolver = this.service.getContentResolver();
        resolver.unregisterContentObserver(this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public final void onChange(boolean selfChange) {
        int mode = ConnectivitySettings.getAirplaneMode(this.service);
        // An onChange that leaves the value unchanged dispatches nothing.
        if (this.state != mode) {
            this.state = mode;
            this.service.dispatchEvent(this);
        }
    }
}
