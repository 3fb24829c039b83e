/*
 * Registers with the toggle manager for tracker 24 and reacts when that tracker's condition
 * becomes met, recording the current time at most once every 30 seconds. isLegacySdk reports
 * whether the device runs Ice Cream Sandwich or an older platform level.
 */
package com.hb.settings.service.control;

import android.os.Build;

import com.hb.settings.service.Condition;
import com.hb.settings.service.ExtensionManager;
import com.hb.settings.service.ToggleListener;
import com.hb.settings.service.ToggleTracker;

public final class TimedThrottleFeature extends ToggleListener {

    /**
     * Starts at 0, so the first met event passes the 30-second check, because now minus 0 is far
     * above 30000.
     */
    private long lastUpdateTime;

    public TimedThrottleFeature(ExtensionManager manager) {
        super(2, new int[] { 24 }, manager);
    }

    public static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public final void onToggleChanged(ToggleTracker tracker) {
        // The cast requires the tracker passed in to implement Condition; any other tracker throws
        // ClassCastException here.
        if (((Condition) tracker).isMet()) {
            final long now = System.currentTimeMillis();

            // 30 seconds.
            if (now - lastUpdateTime > 30000) {
                // Only the time of the last update is recorded.
                this.lastUpdateTime = now;
            }
        }
    }
}
