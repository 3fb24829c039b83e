/*
 * Runs a BillingClient and republishes its inventory events on the EventBus as MonitorResult
 * values. start hands the current bus to a new client on the first call and only re-queries
 * inventory on later calls. onEvent disposes the client when setupState is nonzero, so the next
 * start builds a fresh one, and getResult lets late subscribers receive the last result.
 */
package com.hb.settings.service;

import com.hb.settings.billing.BillingClient;
import com.hb.settings.billing.InventoryManager;

import de.halfbit.a.EventBus;
import de.halfbit.a.Produce;
import de.halfbit.a.Subscribe;

final class SensorMonitor {
    private MonitorResult result;
    final SettingsService service;
    BillingClient monitor;
    EventBus bus;

    private SensorMonitor(SettingsService service) {
        this.service = service;
    }

    /**
     * The byte argument is not read; this only delegates to the private constructor.
     */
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

    @Subscribe
    public final void onEvent(InventoryManager event) {
        if ((event.setupState != 0) && (this.monitor != null)) {
            this.monitor.dispose();
            this.monitor = null;
        }
        this.result = new MonitorResult((event.hasSubscription()) || (event.hasPremium()));
        this.bus.post(this.result);
    }

    @Produce
    public final MonitorResult getResult() {
        return this.result;
    }
}
