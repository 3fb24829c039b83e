/*
 * Reports whether USB tethering is active, as 1 or 0. init registers for the tether-state
 * broadcast, captures the sticky copy it returns and passes it to onReceive, so state can start
 * from the current value. Media shared and unshared broadcasts reset the value to 0. handleIntent
 * works on a local copy and writes back and dispatches only when the result differs from the
 * stored state.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hb.settings.service.Condition;
import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.WirelessController;

import java.util.ArrayList;

/**
 * USB 테더링 상태를 알린다.
 */
public final class TetheringState
        extends BaseReceiverFeature
        implements Condition {
    @Override
    public final void handleIntent(Intent intent) {
        // Local copy: each branch sets a candidate value, and one comparison at the end decides
        // whether to dispatch.
        int state = this.state;
        String action = intent.getAction();
        // The labeled block lets the nested loops jump past the reset to 0 as soon as a match is
        // found.
        search:
        {
            if ("android.net.conn.TETHER_STATE_CHANGED".equals(action)) {
                // Interfaces that are currently tethered; a null or empty list means no match.
                ArrayList<String> availableList = intent.getStringArrayListExtra("activeArray");
                String[] tetherableUsbRegexs;
                if (availableList != null && availableList.size() > 0) {
                    // Patterns for USB-tetherable interfaces, fetched through WirelessController
                    // by method name; a null or empty result also leads to 0.
                    tetherableUsbRegexs = WirelessController.invokeConnectivityMethod
                            (service, "getTetherableUsbRegexs");
                    if (tetherableUsbRegexs != null && tetherableUsbRegexs.length > 0) {
                        for (String iface : availableList) {
                            for (String regex : tetherableUsbRegexs) {
                                // String.matches requires the whole name to match. Example: with a
                                // pattern "usb\\d" and an active interface "usb0", state becomes 1
                                // and the loops stop.
                                if (iface.matches(regex)) {
                                    state = 1;
                                    break search;
                                }
                            }
                        }
                    }
                }
                // Reached when no active interface matches. Actions other than these three leave
                // the local copy unchanged.
                state = 0;
            } else if ("android.intent.action.MEDIA_SHARED".equals(action)
                    || "android.intent.action.MEDIA_UNSHARED".equals(action)) {
                state = 0;
            }
        }
        if (state != this.state) {
            this.state = state;
            service.dispatchEvent(this);
        }
    }

    @Override
    public final boolean isMet() {
        return state == 1;
    }

    @Override
    public final int getId() {
        return 25;
    }

    @Override
    public final void init(Context context) {
        // Starting from 0 means a replayed sticky intent that shows active tethering changes the
        // value and dispatches.
        state = 0;
        Intent connection =
                context.registerReceiver(this, new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_SHARED");
        filter.addAction("android.intent.action.MEDIA_UNSHARED");
        // The media broadcasts carry a file data URI, and a filter without a data scheme would not
        // match them.
        filter.addDataScheme("file");
        context.registerReceiver(this, filter);
        if (connection != null) {
            onReceive(context, connection);
        }
    }

    @Override
    public final void release(Context context) {
        context.unregisterReceiver(this);
    }

    public TetheringState(SettingsService context) {
        super(context);
    }
}
