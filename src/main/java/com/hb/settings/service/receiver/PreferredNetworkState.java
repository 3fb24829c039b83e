/*
 * Tracks the secure "preferred_network_mode" setting as a condition. init registers a content
 * observer on that setting's URI and caches its current value in state. Each later onChange
 * re-reads the setting and, only when the value differs from the cached one, stores it and calls
 * service.dispatchEvent. release removes the observer, so init and release are used as a pair.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.provider.Settings;

import com.hb.settings.service.Condition;
import com.hb.settings.service.SettingsService;

public final class PreferredNetworkState
        extends BaseObserverFeature
        implements Condition {
    /**
     * Returns 0 when the setting is absent.
     */
    private static int readPreferredNetwork(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                "preferred_network_mode", 0);
    }

    @Override
    public final boolean isMet() {
        // Met only when the stored mode is exactly 1; any other value, including the 0 fallback,
        // is not met.
        return state == 1;
    }

    @Override
    public final int getId() {
        return 18;
    }

    @Override
    public final void init(Context context) {
        service.getContentResolver().registerContentObserver(Settings.Secure.
                getUriFor("preferred_network_mode"), false, this);
        state = readPreferredNetwork(context);
    }

    @Override
    public final void release(Context context) {
        service.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public final void onChange(boolean selfChange) {
        int value = readPreferredNetwork(service);
        // Skips dispatch when the observer fires but the value has not changed, so listeners get
        // one event per real change.
        if (state != value) {
            state = value;
            service.dispatchEvent(this);
        }
    }

    public PreferredNetworkState(SettingsService context) {
        super(context);
    }
}
