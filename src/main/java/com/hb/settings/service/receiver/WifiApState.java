/*
 * Tracks the Wi-Fi hotspot state and toggles it. handleIntent stores each new normalized state but
 * dispatches only on reaching 3 or 1. execute uses the cached state. For 2 or 3 it turns the
 * hotspot off and turns Wi-Fi back on if LastProps recorded it as on. For 0 or 1 it records
 * whether Wi-Fi is on or turning on, saves that, then enables the hotspot, so the saved flag links
 * the two branches across calls.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.hb.settings.SettingsApp;
import com.hb.settings.props.LastProps;
import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.WirelessController;

public final class WifiApState
        extends BaseReceiverFeature
        implements ContextAction, Condition {
    /**
     * Handling event
     */
    @Override
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            // Is 1 when the extra is missing. Example: a reported 13 becomes 3, and a raw 3 stays
            // 3.
            int wifiApState = intent.getIntExtra("wifi_state", 1);
            // states may be reported with an offset of 10; normalize to 0..3
            if (wifiApState >= 10) wifiApState -= 10;
            if (wifiApState != state) {
                state = wifiApState;
                // Other states update state without an event, so isMet and execute see them but
                // listeners are not told.
                if (wifiApState == 3 || wifiApState == 1) {
                    service.dispatchEvent(this);
                }
            }
        }
    }

    @Override
    public final boolean isMet() {
        // Met only for 3 and 0.
        return state == 3 || state == 0;
    }

    @Override
    public final int getId() {
        return 15;
    }

    @Override
    public final void init(Context context) {
        context.registerReceiver(this, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
    }

    @Override
    public final void release(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public final void execute(Context context) {
        switch (state) {
            case 2:
            case 3:
                WirelessController.setWifiApEnabled(false, context);
                boolean wasWifiOn = SettingsApp.from(service).getComponent(LastProps.class)
                        .wifiWasOn;
                // Only turns Wi-Fi back on; a false flag leaves Wi-Fi as it is.
                if (wasWifiOn) {
                    WirelessController.setWifiEnabled(wasWifiOn, context);
                }
                break;
            case 0:
            case 1:
                LastProps props = SettingsApp.from(service).getComponent(LastProps.class);
                // Recorded and saved before the hotspot is enabled, so the disable branch can
                // later restore Wi-Fi.
                int currentState = WirelessController.getWifiState(context);
                props.wifiWasOn = currentState == WifiManager.WIFI_STATE_ENABLED ||
                        currentState == WifiManager.WIFI_STATE_ENABLING;
                props.save();
                WirelessController.setWifiApEnabled(true, context);
                break;
            default:
                break;
        }
    }

    public WifiApState(SettingsService context) {
        super(context);
        // Starts at 1 because init does not read the current state; until a broadcast arrives,
        // execute takes the enabling branch.
        this.state = 1;
    }
}
