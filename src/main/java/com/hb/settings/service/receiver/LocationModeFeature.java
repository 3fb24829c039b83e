/*
 * Tracks location through the KitKat location-mode setting, also under id 6, driven by
 * MODE_CHANGED_ACTION broadcasts. state holds the raw Settings.Secure.LOCATION_MODE value, read in
 * init and re-read in handleIntent, which dispatches only on a change. isMet is true for every
 * mode except LOCATION_MODE_OFF. execute toggles the GPS provider like GpsFeature does, with the
 * same fallback broadcast to the settings widget.
 */
package com.hb.settings.service.receiver;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class LocationModeFeature extends BaseReceiverFeature implements ContextAction, Condition {

    public LocationModeFeature(SettingsService service) {
        super(service);
    }

    private static int readLocationMode(ContentResolver resolver) {
        // A missing setting leaves 0, which equals LOCATION_MODE_OFF, so the feature reads as off.
        int retVal = 0;
        try {
            retVal = Settings.Secure.getInt(resolver, Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ContextAction#execute(android.content.Context)
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void execute(Context context) {
        try {
           // Only state 0 (off) requests enabling. Any other mode, whether sensors only, battery
           // saving or high accuracy, requests disabling the GPS provider.
           Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, this.state == 0);
        } catch (Exception e) {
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
     * @see com.hb.settings.service.ToggleTracker#handleIntent(android.content.Intent)
     */
    @Override
    public final void handleIntent(Intent data) {
        // The intent's content is ignored, and the mode setting is read again.
        final int mode = readLocationMode(this.service.getContentResolver());
        if (mode != this.state) {
            this.state = mode;
            this.service.dispatchEvent(this);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.Condition#isMet()
     */
    @Override
    public final boolean isMet() {
        return this.state != Settings.Secure.LOCATION_MODE_OFF;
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
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.MODE_CHANGED_ACTION);

        context.registerReceiver(this, filter);
        // Read after registering, so a mode change that happens after the read still arrives as a
        // broadcast.
        this.state = readLocationMode(context.getContentResolver());
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#release(android.content.Context)
     */
    @Override
    public final void release(Context context) {
        context.unregisterReceiver(this);
    }
}
