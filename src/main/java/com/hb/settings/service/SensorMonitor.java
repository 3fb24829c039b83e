package com.hb.settings.service;

import com.hb.settings.ui.brightness.BrightnessChangedEvent;
import com.hb.settings.ui.brightness.BrightnessSensor;

import de.halfbit.a.c;

final class SensorMonitor {
    private MonitorResult result;
    final SettingsService service;
    BrightnessSensor monitor;
    de.halfbit.a.d bus;

    private SensorMonitor(SettingsService service) {
        this.service = service;
    }

    SensorMonitor(SettingsService service, byte ignored) {
        this(service);
    }

    public final void start() {
        if (this.monitor == null) {
            this.monitor = new BrightnessSensor();
            this.monitor.start(this.service, this.bus);
        } else {
            this.monitor.refresh();
        }
    }

    @c
    public final void onEvent(BrightnessChangedEvent event) {
        if ((event.isDone()) && (this.monitor != null)) {
            this.monitor.stop();
            this.monitor = null;
        }
        this.result = new MonitorResult((event.isEnabled()) || (event.isEnabling()));
        this.bus.c(this.result);
    }

    @de.halfbit.a.b_2
    public final MonitorResult getResult() {
        return this.result;
    }
}
