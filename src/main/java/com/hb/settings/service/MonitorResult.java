/*
 * Immutable result SensorMonitor posts: true when a subscription or premium is owned.
 */
package com.hb.settings.service;

public final class MonitorResult {
    public final boolean enabled;

    public MonitorResult(boolean enabled) {
        this.enabled = enabled;
    }
}
