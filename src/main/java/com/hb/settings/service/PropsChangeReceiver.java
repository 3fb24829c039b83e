/*
 * Listens for props-changed broadcasts and turns changes in ServiceProps into work for the
 * SettingsService. The constructor snapshots the current props and registers on the application
 * context. Each matching broadcast reloads props, compares them with the previous snapshot, and
 * posts a widget-and-toggles task, a toggles-only task, or a direct update before keeping the new
 * values as the baseline.
 */
package com.hb.settings.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hb.settings.SdkLevels;
import com.hb.settings.SettingsApp;
import com.hb.settings.props.PropsBase;
import com.hb.settings.props.ServiceProps;

public class PropsChangeReceiver extends BroadcastReceiver {
    final SettingsApp app;
    private final SettingsService service;
    private ServiceProps props;

    public PropsChangeReceiver(SettingsService service) {
        this.service = service;
        this.app = SettingsApp.from(service);
        props = loadProps();
        IntentFilter filter = new IntentFilter("com.hb.settings.props.ACTION_PROPS_CHANGED");
        this.app.registerReceiver(this, filter);
    }

    private ServiceProps loadProps() {
        ServiceProps p = app.getComponent(ServiceProps.class);
        // Wrapped in a new instance so the stored baseline is a separate object from the app's
        // component.
        return new ServiceProps(p);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.hb.settings.props.ACTION_PROPS_CHANGED".equals(intent.getAction())) {
            return;
        }

        String name = intent.getStringExtra("name");
        if (!PropsBase.propNameOf(ServiceProps.class).equals(name)) {
            // this broadcast is not supposed for me
            return;
        }

        ServiceProps newProps = loadProps();
        int flags = 0;

        // A changed toggles save time takes priority: both flags are set and the icon fields are
        // not examined.
        if (newProps.togglesSavedAt != props.togglesSavedAt) {
            flags = SettingsService.FLAG_WIDGET | SettingsService.FLAG_TOGGLES;
        } else if (newProps.statusBarIcon != props.statusBarIcon || newProps.hideOnLockScreen != props.hideOnLockScreen) {
            // On Jelly Bean and later the icon change goes through postUpdate(true) and flags
            // stays 0, so no task is posted.
            if (SdkLevels.hasJellyBean) {
                service.postUpdate(true);
            } else {
                flags = SettingsService.FLAG_TOGGLES;
            }
        }

        // The baseline is replaced even when nothing differed, so the next broadcast compares
        // against these values.
        props = newProps;
        if (flags > 0) {
            service.postTask(flags);
        }
    }
}
