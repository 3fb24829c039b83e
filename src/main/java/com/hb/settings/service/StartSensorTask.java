/*
 * Starts the service's subscription monitor when one exists; with a null subscription the task
 * does nothing.
 */
package com.hb.settings.service;

final class StartSensorTask implements Runnable {
    final SettingsService service;

    StartSensorTask(SettingsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.subscription != null) {
            service.subscription.start();
        }
    }
}
