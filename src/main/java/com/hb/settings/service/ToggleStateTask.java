/*
 * Refreshes one toggle type. If the service is not yet running, it first sets the running flag and
 * starts the sensor monitor, so only the first task after the flag is cleared starts it.
 */
package com.hb.settings.service;

final class ToggleStateTask implements Runnable {
    final SettingsService service;
    final int type;

    ToggleStateTask(SettingsService service, int type) {
        this.service = service;
        this.type = type;
    }

    @Override
    public final void run() {
        if (!service.running) {
            service.running = true;
            service.startSensorMonitor();
        }
        service.refresh(type);
    }
}
