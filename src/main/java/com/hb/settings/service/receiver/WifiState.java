/*
 * Tracks the Wi-Fi radio state with WifiManager's WIFI_STATE constants and toggles it. init
 * registers for state and network broadcasts, then seeds state from WirelessController.
 * handleIntent acts only on WIFI_STATE_CHANGED_ACTION, stores every new state and dispatches only
 * for disabled, enabled or unknown. execute switches on the cached state, turning Wi-Fi off when
 * it is enabled or enabling and on for disabling, disabled or unknown.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.WirelessController;

public final class WifiState
        extends BaseReceiverFeature
        implements ContextAction, Condition {
    @Override
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra is read as UNKNOWN.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (wifiState != this.state) {
                this.state = wifiState;
                // The transitional ENABLING and DISABLING values update state without an event.
                if (wifiState == WifiManager.WIFI_STATE_DISABLED
                        || wifiState == WifiManager.WIFI_STATE_ENABLED
                        || wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                    service.dispatchEvent(this);
                }
            }
        }
    }

    @Override
    public final int getId() {
        return 8;
    }

    @Override
    public final boolean isMet() {
        // DISABLING still counts as met, so the condition holds until the radio reports DISABLED.
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLING;
    }

    @Override
    public final void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // NETWORK_STATE_CHANGED_ACTION broadcasts reach handleIntent but fail its action check, so
        // they never change state.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
        state = WirelessController.getWifiState(context);
    }

    @Override
    public final void release(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public final void execute(Context context) {
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_ENABLED:
                WirelessController.setWifiEnabled(false, context);
                break;
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_UNKNOWN:
                WirelessController.setWifiEnabled(true, context);
                break;
            default:
                break;
        }
    }

    public WifiState(SettingsService context) {
        super(context);
        // UNKNOWN until init reads the real value; execute from UNKNOWN enables Wi-Fi.
        state = WifiManager.WIFI_STATE_UNKNOWN;
    }
}
