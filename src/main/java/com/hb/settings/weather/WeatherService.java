/*
 * Bus-driven service that forwards MonitorResult, RetryEvent, LocationsEvent, NetworkState and
 * ScreenState events into a StateMachine built around a WeatherUpdater. attach creates the
 * machine, start registers for events and stop unregisters them; detach puts the machine into
 * state 3, the state WeatherUpdater's onStop handler is declared for, which releases the provider.
 */
package com.hb.settings.weather;

import android.content.Context;

import com.hb.settings.service.MonitorResult;

import de.halfbit.a.Bus;
import de.halfbit.a.BusService;
import de.halfbit.a.Subscribe;
import de.halfbit.a.b.NetworkState;
import de.halfbit.a.b.ScreenState;
import de.halfbit.b.StateMachine;

public class WeatherService extends BusService {

    private static final String TAG =
            WeatherService.class.getSimpleName();

    /**
     * Created in attach and shared by every handler; all events reach the updater through it.
     */
    private StateMachine machine;

    @Override
    protected final void start() {
        super.start();
        bus.register(this);
    }

    @Subscribe(thread = 1, threadName = "weather-update")
    public void onWeatherType(final MonitorResult event) {
        // machine is null until attach(bus, context) runs, so any event before that throws
        // NullPointerException.
        machine.post(event);
    }

    @Subscribe(thread = 1, threadName = "weather-update")
    public void onRetry(final RetryEvent event) {
        machine.post(event);
    }

    @Subscribe(thread = 1, threadName = "weather-update")
    public void onLocationsChanged(final LocationsEvent event) {
        machine.post(event);
    }

    @Override
    protected final void attach(final Bus bus, final Context context) {
        super.attach(bus, context);
        // The updater gets this service so it can read its context when building providers.
        this.machine = new StateMachine(new WeatherUpdater(this, bus));
    }

    @Subscribe(thread = 1, threadName = "weather-update")
    public void onNetworkChanged(final NetworkState event) {
        this.machine.post(event);
    }

    @Subscribe(thread = 1, threadName = "weather-update")
    public void onInternetChanged(final ScreenState event) {
        machine.post(event);
    }

    @Override
    protected final void stop() {
        // Unregistered before super.stop, mirroring start, which registers after super.start.
        bus.unregister(this);
        super.stop();
    }

    @Override
    protected final void detach() {
        // The updater gets 3 before super.detach() runs, while this service is still set up.
        machine.setState(3);

        super.detach();
    }
}
