/*
 * Shuts the service down: clears the running flag and stops the sensor monitor if it was running,
 * then releases and clears every tracker in the registry. After that it quits the worker and stops
 * the service, and when restart is set it starts the service again with a fresh intent.
 */
package com.hb.settings.service;

import android.content.Intent;

final class ShutdownTask implements Runnable {
    final SettingsService service;
    final boolean restart;

    ShutdownTask(SettingsService service, boolean restart) {
        this.service = service;
        this.restart = restart;
    }

    @Override
    public final void run() {
        if (service.running) {
            service.running = false;
            service.stopSensorMonitor();
        }
        TrackerRegistry r = service.toggleRegistry;
        int size = r.trackers.size();
        for (int i = 0; i < size; ++i) {
            ((ToggleTracker) r.trackers.valueAt(i)).release(r.service);
        }
        r.trackers.clear();
        ExtensionManager dispatcher = service.dispatcher;
        int size1 = dispatcher.extensions.size();
        for (int j = 0; j < size1; ++j) {
            dispatcher.extensions.valueAt(j);
        }
        service.worker.quit();
        service.stopSelf();
        if (restart) {
            service.startService(new Intent(service, SettingsService.class));
        }
    }
}
