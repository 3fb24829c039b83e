/*
 * Tracks whether the GPS location provider is enabled as tracker 6, observing the
 * allowed-providers secure setting. state is 1 or 0; it is set in init and refreshed in onChange,
 * which dispatches only on a change. execute requests the opposite state through Settings.Secure.
 * If that throws, it sends a broadcast to the system settings widget provider instead.
 */
package com.hb.settings.service.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;

public final class GpsFeature extends BaseObserverFeature implements ContextAction, Condition {

    public GpsFeature(SettingsService service) {
        super(service);
    }

    /**
     * Both conditions are needed: a GPS provider must exist and be enabled. A device without GPS
     * reads as 0.
     */
    private static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = lm.getProvider(LocationManager.GPS_PROVIDER) != null
                && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ContextAction#execute(android.content.Context)
     */
    @Override
    public final void execute(Context context) {
        try {
            // Enables when state is 0 and disables when it is 1. state is not updated here;
            // onChange picks up the result from the setting.
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER,
                    this.state == 0);
        } catch (Exception e) {
            // The fallback broadcast is addressed explicitly to the settings app's widget provider
            // class, with CATEGORY_ALTERNATIVE and the data URI exactly as given.
            Intent injector = new Intent();
            injector.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            injector.addCategory(Intent.CATEGORY_ALTERNATIVE);
            injector.setData(Uri.parse("custom:3"));
            context.sendBroadcast(injector);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.Condition#isMet()
     */
    @Override
    public final boolean isMet() {
        return this.state == 1;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 6;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // With notifyForDescendants set to false, only this exact setting URI triggers onChange.
        resolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,
                this);
        // Read after registering, so any change that happens after the read still reaches
        // onChange.
        this.state = isGpsEnabled(context) ? 1 : 0;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#release(android.content.Context)
     */
    @Override
    public final void release(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public final void onChange(boolean selfChange) {
        // The service serves as the context here because onChange does not receive one.
        int enabled = isGpsEnabled(this.service) ? 1 : 0;
        if (enabled != this.state) {
            this.state = enabled;
            this.service.dispatchEvent(this);
        }
    }
}
