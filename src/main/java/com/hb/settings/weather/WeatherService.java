package com.hb.settings.weather;

import android.content.Context;

import com.hb.settings.service.MonitorResult;

import de.halfbit.a.a_2;
import de.halfbit.a.b.d;
import de.halfbit.a.b.g;
import de.halfbit.a.c;
import de.halfbit.a.f;
import de.halfbit.b.b;

/**
 * Forwards monitor, retry, location and connectivity events to one b built around a
 * WeatherUpdater.
 */
public class WeatherService extends f {

    private static final String TAG =
            WeatherService.class.getSimpleName();

    private b eventBus;

    @Override
    protected final void a() {
        super.a();
        a.a(this);
    }

    @c(a = 1, b = "weather-update")
    public void onWeatherType(final MonitorResult event) {
        // eventBus is null until a(bus, context) runs, so any event before that throws
        // NullPointerException.
        eventBus.a(event);
    }

    @c(a = 1, b = "weather-update")
    public void onRetry(final RetryEvent event) {
        eventBus.a(event);
    }

    @c(a = 1, b = "weather-update")
    public void onLocationsChanged(final LocationsEvent event) {
        eventBus.a(event);
    }

    @Override
    protected final void a(final a_2 bus, final Context context) {
        super.a(bus, context);
        this.eventBus = new b(new WeatherUpdater(this, bus));
    }

    @c(a = 1, b = "weather-update")
    public void onNetworkChanged(final d event) {
        this.eventBus.a(event);
    }

    @c(a = 1, b = "weather-update")
    public void onInternetChanged(final g event) {
        eventBus.a(event);
    }

    @Override
    protected final void b() {
        a.b(this);
        super.b();
    }

    @Override
    protected final void c() {
        // The updater gets 3 before super.c() runs, while this service is still set up.
        eventBus.a(3);

        super.c();
    }
}
