/*
 * A generic on/off condition and action over one Settings.System integer. The setting name and the
 * id are given at construction, so one class can serve several settings. init observes the
 * setting's URI and caches its value, and onChange re-reads it and dispatches only on a change.
 * execute writes the opposite value but does not touch state; the new value arrives through
 * onChange.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.provider.Settings;

import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;

public class SettingToggleState extends BaseObserverFeature
        implements ContextAction, Condition {
    private final String settingName;
    private final int stateType;

    @Override
    public void execute(Context context) {
        // Any state other than 1, including a missing setting read as 0 or a value such as 2,
        // writes 1.
        int newValue = state == 1 ? 0 : 1;
        Settings.System.putInt(context.getContentResolver(), settingName, newValue);
    }

    @Override
    public final boolean isMet() {
        return state == 1;
    }

    @Override
    public final int getId() {
        // Each instance reports the id it was constructed with.
        return stateType;
    }

    @Override
    public final void init(Context context) {
        service.getContentResolver().registerContentObserver(Settings
                .System.getUriFor(settingName), false, this);
        state = readSetting(context);
    }

    @Override
    public final void release(Context context) {
        service.getContentResolver().unregisterContentObserver(this);
    }

    protected final int readSetting(Context context) {
        return Settings.System.getInt(context.getContentResolver(), settingName, 0);
    }

    @Override
    public void onChange(boolean selfChange) {
        int value = readSetting(service);
        if (state != value) {
            state = value;
            service.dispatchEvent(this);
        }
    }

    public SettingToggleState(SettingsService context, String settingName, int stateType) {
        super(context);
        this.settingName = settingName;
        this.stateType = stateType;
    }
}
