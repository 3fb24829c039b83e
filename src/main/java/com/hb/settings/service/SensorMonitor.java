package com.hb.settings.service;

import com.hb.settings.billing.BillingClient;
import com.hb.settings.billing.InventoryManager;

import de.halfbit.a.c;

final class SensorMonitor {
    private MonitorResult result;
    final SettingsService service;
    BillingClient monitor;
    de.halfbit.a.d bus;

    private SensorMonitor(SettingsService service) {
        this.service = service;
    }

    SensorMonitor(SettingsService service, byte ignored) {
        this(service);
    }

    public final void start() {
        if (this.monitor == null) {
            // Set up before it is published: onEvent may dispose it from the main thread.
            final BillingClient client = new BillingClient();
            client.initialize(this.service, this.bus);
            this.monitor = client;
        } else {
            this.monitor.queryInventoryAsync();
        }
    }

    @c
    public final void onEvent(InventoryManager event) {
        if ((event.setupState != 0) && (this.monitor != null)) {
            this.monitor.dispose();
            this.monitor = null;
        }
        this.result = new MonitorResult((event.hasSubscription()) || (event.hasPremium()));
        this.bus.c(this.result);
    }

    @de.halfbit.a.b_2
    public final MonitorResult getResult() {
        return this.result;
    }
}
