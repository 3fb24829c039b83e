/*
 * Tracks screen brightness as tracker 1 and cycles it on execute. state is -1 in automatic mode
 * and otherwise holds the manual brightness value. It is read in the constructor and refreshed in
 * onChange when either the brightness or the mode setting changes. execute steps through auto, 18,
 * 136, 255 and back to auto, dispatching after each step.
 */
package com.hb.settings.service.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.BrightnessController;

public final class BrightnessFeature extends BaseObserverFeature implements ContextAction {

    public BrightnessFeature(SettingsService service) {
        super(service);
        // Read at construction, so state holds a real value before init registers the observers.
        this.state = readBrightness();
    }

    private int readBrightness() {
        // In automatic mode the result is -1 whatever manual level is stored. Otherwise it is the
        // value from BrightnessController.getBrightness.
        boolean auto = BrightnessController.getBrightnessMode(service) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        return auto ? -1 : BrightnessController.getBrightness(service);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ContextAction#execute(android.content.Context)
     */
    @Override
    public final void execute(Context context) {
        // Trace: -1 goes to 18 with automatic mode off; 0 or 18 goes to 136; 40 or 136 goes to
        // 255; 200 or 255 goes back to automatic. A value above 255 matches no branch, but the
        // dispatch below still runs.
        if (this.state == -1) {
            this.state = 18;
            BrightnessController.setBrightnessMode(context, false, null);
            BrightnessController.setBrightness(context, this.state, null);
        } else if (this.state <= 18) {
            this.state = 136;
            BrightnessController.setBrightness(context, this.state, null);
        } else if (this.state <= 136) {
            this.state = 255;
            BrightnessController.setBrightness(context, this.state, null);
        } else if (this.state <= 255) {
            this.state = -1;
            BrightnessController.setBrightnessMode(context, true, null);
        }
        // Dispatches the new state at once. If the setting write took effect, the later onChange
        // reads the same value and does not dispatch again.
        this.service.dispatchEvent(this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 1;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        ContentResolver resolver = this.service.getContentResolver();
        // Both setting URIs notify the same observer, and the single unregister call in release
        // removes it from both.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, this);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true, this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#release(android.content.Context)
     */
    @Override
    public final void release(Context context) {
        this.service.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.database.ContentObserver#onChange(boolean)
     */
    @Override
    public final void onChange(boolean selfChange) {
        int brightness = readBrightness();
        if (brightness != this.state) {
            this.state = brightness;
            this.service.dispatchEvent(this);
        }
    }
}
