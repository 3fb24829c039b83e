/*
 * Tracks the battery percentage as tracker 13 from ACTION_BATTERY_CHANGED broadcasts. On devices
 * selected by manufacturer and device name, it first tries a sysfs file, then falls back to the
 * intent's level and scale extras. A changed value is stored in state and dispatched to the
 * service. The notification builders read it as the icon level.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.hb.settings.service.SettingsService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BatteryPercentFeature extends BaseReceiverFeature {

    public BatteryPercentFeature(SettingsService service) {
        super(service);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#handleIntent(android.content.Intent)
     */
    @Override
    public final void handleIntent(Intent data) {
        int level = 0;
        // The manufacturer must match, and the device name must contain neither of the two listed
        // substrings.
        final boolean readSysFile = Build.MANUFACTURER.equalsIgnoreCase("motorola")
                && !Build.DEVICE.contains("condor")
                && !Build.DEVICE.contains("falcon");

        if (readSysFile) {
            File f = new File("/sys/class/power_supply/battery/charge_counter");
            if (f.exists()) {
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(f, "r");
                    String line = raf.readLine();
                    // If readLine returns null or the text does not parse, the exception is
                    // swallowed and level stays 0.
                    level = Integer.parseInt(line.trim());
                    // Out-of-range readings are reset to 0, which sends control to the intent
                    // fallback below. A genuine reading of 0 is treated the same way.
                    if (level > 100 || level < 0) {
                        level = 0;
                    }
                } catch (Exception e) {
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        // Determine battery percentage from the intent if the sys file
        // gave no value.
        if (level == 0) {
            // A missing extra gives -1, which the check below treats as unknown and turns into 0.
            int rawlevel = data.getIntExtra("level", -1);
            int scale = data.getIntExtra("scale", -1);

            // Calculate battery level based on intent
            level = 0;
            if (rawlevel >= 0 && scale > 0) {
                // Integer division truncates. For example, level 57 with scale 100 gives 57, level
                // 3 with scale 4 gives 75, and level 2 with scale 3 gives 66.
                level = rawlevel * 100 / scale;
            }
        }

        // Dispatches only on a change, so repeated broadcasts with the same percentage do nothing.
        // Because state starts at 0, a first result of 0 is not dispatched.
        if (this.state != level) {
            this.state = level;
            this.service.dispatchEvent(this);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 13;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        IntentFilter bif = new IntentFilter();
        bif.addAction(Intent.ACTION_BATTERY_CHANGED);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
        // intent to onReceive straight away.
        context.registerReceiver(this, bif);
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
