package com.hb.settings.service.control;

import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.ExtensionManager;
import com.hb.settings.service.ToggleListener;

/**
 * Listener with id 0 registered for tracker 13, the battery percentage feature.
 */
public final class BatteryIconFeature extends ToggleListener {

    public BatteryIconFeature(ExtensionManager manager) {
        super(0, new int[] { 13 }, manager);
    }

    /**
     * True for statusBarIcon 1, 3 and 4, the values the notification builders map to a battery
     * drawable by name.
     */
    public static boolean isBatteryActive(ServiceProps model) {
        switch (model.statusBarIcon) {
        case 1:
        case 3:
        case 4:
            return true;
        default:
            return false;
        }
    }
}
