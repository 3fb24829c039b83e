/*
 * Keeps one entry per location and refreshes due entries through a provider, driven by a
 * StateMachine that calls the annotated handlers with events WeatherService forwards. State 0
 * handlers only record the provider choice and locations, moving to state 1 when ScreenState turns
 * active. State 1 handlers call updateData on retries, network events and real changes, and fall
 * back to 0 when ScreenState goes inactive. updateData either schedules a delayed RetryEvent or
 * moves to state 2, whose handlers return to 1 or 0, chosen by hasInternet, on a provider switch,
 * a list change or a due entry.
 */
package com.hb.settings.weather;

import android.content.Context;
import android.os.SystemClock;

import com.hb.settings.service.MonitorResult;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.log.WeatherLog;

import de.halfbit.a.Bus;
import de.halfbit.a.b.NetworkState;
import de.halfbit.a.b.ScreenState;
import de.halfbit.b.StateHandler;
import de.halfbit.b.StateMachine;

final class WeatherUpdater {

    /**
     * Only its context is read, by getProvider, each time a provider is needed.
     */
    final WeatherService service;

    private final Bus eventBus;
    /**
     * The one list every handler merges locations into and updateData walks; entries are changed
     * in place.
     */
    private final WeatherDataList dataList;

    /**
     * Null until the first getProvider call and again after onStop; getProvider replaces it when
     * its class no longer matches useAlternateProvider.
     */
    private WeatherProvider provider;
    /**
     * Last MonitorResult.enabled seen; compared on each such event so notifyTypeChanged and
     * refreshes run only on a real switch.
     */
    private boolean useAlternateProvider;
    /**
     * Last ScreenState.active seen; picks state 1 or 0 in the state 2 handlers.
     */
    private boolean hasInternet;
    /**
     * Set only by onNetworkState and the only flag updateData checks; hasInternet just chooses
     * between machine.setState(1) and machine.setState(0).
     */
    private boolean networkAvailable;

    /**
     * Counts RetryEvent-driven updates that still ended with errors; selects the delay tier and is
     * reset on success, on giving up, and in onStart.
     */
    private int retryCount;

    public WeatherUpdater(final WeatherService service, final Bus eventBus) {
        super();
        this.service = service;
        this.eventBus = eventBus;
        this.dataList = new WeatherDataList();
    }

    /**
     * Declared for state 1 with type 2; drops any pending delayed RetryEvent and restarts the
     * delay schedule at its first tier.
     */
    @StateHandler(state = 1, type = 2)
    public final void onStart() {
        eventBus.cancelDelayed(RetryEvent.class);
        retryCount = 0;
    }

    /**
     * In state 0 a provider switch is only recorded, with timestamps reset by notifyTypeChanged;
     * no fetch happens here.
     */
    @StateHandler(state = 0)
    public final void onInitialUpdate(final MonitorResult event, final StateMachine machine) {
        WeatherLog.log("weather type dispatched", "(p)", event.enabled);
        if (useAlternateProvider != event.enabled) {
            useAlternateProvider = event.enabled;
            notifyTypeChanged();
        }
    }

    /**
     * The merge result is ignored; fetching waits until the machine reaches state 1.
     */
    @StateHandler(state = 0)
    public final void onLocationsChangedIdle(final LocationsEvent event, final StateMachine machine) {
        dataList.mergeLocations(event.locations);
    }

    @StateHandler(state = 0)
    public final void onInternetChangedIdle(final ScreenState event, final StateMachine machine) {
        hasInternet = event.active;
        // Only regained internet is passed on as machine.setState(1).
        if (hasInternet) {
            machine.setState(1);
        }
    }

    /**
     * Declared for state 1 with type 0; runs updateData without counting a retry.
     */
    @StateHandler(state = 1, type = 0)
    public final void onInitialUpdate(final StateMachine machine) {
        updateData(machine, false);
    }

    /**
     * Releases and drops the provider so a later getProvider builds a fresh one.
     */
    @StateHandler(state = 3, type = 0)
    public final void onStop() {
        if (provider != null) {
            provider.release();
            provider = null;
        }
    }

    /**
     * On a real switch, timestamps are reset before updateData, whose getProvider call then swaps
     * in the matching provider.
     */
    @StateHandler(state = 1)
    public final void onTypeChanged(final MonitorResult event, final StateMachine machine) {
        WeatherLog.log("weather type dispatched", "(p)", event.enabled);
        if (useAlternateProvider != event.enabled) {
            useAlternateProvider = event.enabled;
            notifyTypeChanged();
            updateData(machine, false);
        }
    }

    /**
     * The only caller passing true, so only updates fired by a delayed RetryEvent advance
     * retryCount.
     */
    @StateHandler(state = 1)
    public final void onRetryDispatched(final RetryEvent event, final StateMachine machine) {
        updateData(machine, true);
    }

    /**
     * Any NetworkState in state 1 triggers an update; the network flag itself is stored by
     * onNetworkState.
     */
    @StateHandler(state = 1)
    public final void onNetworkDispatched(final NetworkState event, final StateMachine machine) {
        updateData(machine, false);
    }

    /**
     * Refreshes only when mergeLocations reports a change, so reordering the same locations
     * fetches nothing.
     */
    @StateHandler(state = 1)
    public final void onLocationAdded(final LocationsEvent event, final StateMachine machine) {
        if (dataList.mergeLocations(event.locations)) {
            updateData(machine, false);
        }
    }

    /**
     * Only losing ScreenState.active leaves state 1; gaining it needs no action here.
     */
    @StateHandler(state = 1)
    public final void onInternetChanged(final ScreenState event, final StateMachine machine) {
        hasInternet = event.active;
        if (!hasInternet) {
            machine.setState(0);
        }
    }

    /**
     * State 2 is left only on a real switch, towards 1 when hasInternet is set and 0 otherwise.
     */
    @StateHandler(state = 2)
    public final void onTypeChangedDeferred(final MonitorResult event, final StateMachine machine) {
        WeatherLog.log("weather type dispatched", "(p)", event.enabled);
        if (useAlternateProvider != event.enabled) {
            useAlternateProvider = event.enabled;
            notifyTypeChanged();
            if (hasInternet) {
                machine.setState(1);
            } else {
                machine.setState(0);
            }
        }
    }

    /**
     * A list change moves to 1 or 0 by hasInternet; an unchanged list leaves the machine in state
     * 2.
     */
    @StateHandler(state = 2)
    public final void onLocationCheck(final LocationsEvent event, final StateMachine machine) {
        if (dataList.mergeLocations(event.locations)) {
            if (hasInternet) {
                machine.setState(1);
            } else {
                machine.setState(0);
            }
        }
    }

    @StateHandler(state = 2)
    public final void onInternetCheck(final ScreenState event, final StateMachine machine) {
        hasInternet = event.active;
        // getProvider can create or replace the provider here and throws IllegalStateException
        // when service.context is null. With an empty list nothing is due and machine.a is not called.
        final long minInterval = getProvider().getMinInterval();
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean updateDue = false;
        for (final WeatherData forecast : dataList) {
            if (forecast.isUpdateDue(elapsedRealtime, minInterval)) {
                updateDue = true;
                break;
            }
        }
        // Stays in state 2 unless at least one entry is due; then hasInternet picks state 1 or 0.
        if (updateDue) {
            if (hasInternet) {
                machine.setState(1);
            } else {
                machine.setState(0);
            }
        }
    }

    /**
     * Stores isConnected() without changing state or triggering an update.
     */
    @StateHandler(state = Integer.MIN_VALUE)
    public final void onNetworkState(final NetworkState event) {
        networkAvailable = event.isConnected();
    }

    /**
     * Codes in errorCode: 0 fine, 1 fetch failed, 2 no network, 3 current location not
     * resolved. Entries not due keep their code.
     */
    private void updateData(final StateMachine machine, final boolean postponed) {

        // Walks every entry once, then decides between a retry and state 2 from the error codes
        // that result.
        WeatherLog.log("------------ weather update", "retrying", postponed);
        // Resolved once before the loop; if service.context is null this throws before any entry
        // is touched.
        final WeatherProvider forecastUpdater = getProvider();
        // Set only when some entry's code or data actually changes, so repeated identical failures
        // post no new snapshot.
        boolean dataChanged = false;
        for (final WeatherData forecast : dataList) {

            // A current-location entry still at exactly 0,0 counts as unresolved and is neither
            // fetched nor checked for due time.
            if (forecast.location.current &&
                forecast.location.latitude == 0 &&
                forecast.location.longitude == 0) {

                // 3: no location
                if (forecast.errorCode != 3) {
                    forecast.errorCode = 3;
                    dataChanged = true;
                    WeatherLog.log(
                            "  updating",
                            "data", Integer.toHexString(forecast.hashCode()),
                            "errorCode", "'no location'");
                }

            } else {

                // Once coordinates arrive, the old code 3 is cleared and counted as a change even
                // if no fetch follows.
                if (forecast.errorCode == 3) {
                    forecast.errorCode = 0;
                    dataChanged = true;
                }

                // Read per entry; on success this same reading becomes updateElapsedTime, so the
                // stamp marks when the fetch began.
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                final boolean updateDue = forecast.isUpdateDue(elapsedRealtime,
                        forecastUpdater.getMinInterval());

                if (updateDue) {

                    // networkAvailable starts false, so every due entry gets code 2 until
                    // onNetworkState sees a connected NetworkState.
                    if (!networkAvailable) {

                        // 2: no internet
                        if (forecast.errorCode != 2) {
                            forecast.errorCode = 2;
                            dataChanged = true;
                            WeatherLog.log(
                                    "  update",
                                    "data", Integer.toHexString(forecast.hashCode()),
                                    "errorCode", "'no internet'");
                        }

                    } else {
                        try {
                            // fetch fills the entry in place; the timestamps and code 0 are set
                            // only if it returns normally.
                            forecastUpdater.fetch(forecast);
                            forecast.updateElapsedTime = elapsedRealtime;
                            forecast.forecastElapsedTime = System.currentTimeMillis();
                            forecast.errorCode = 0;
                            dataChanged = true;
                            WeatherLog.log(
                                    "  updated (no errors)",
                                    "data", Integer.toHexString(forecast.hashCode()),
                                    "hasForecast", forecast.hasDailyForecasts()
                            );
                        } catch (final Exception e) {
                            // 1: fetch failed
                            if (forecast.errorCode != 1) {
                                forecast.errorCode = 1;
                                dataChanged = true;
                            }
                            // Every failure is logged, but dataChanged only flips when the code
                            // moves to 1.
                            WeatherLog.log(
                                    "  updated",
                                    "data", Integer.toHexString(forecast.hashCode()),
                                    "errorCode", forecast.errorCode,
                                    "message", e.getMessage()
                            );
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        WeatherLog.log(
                "done",
                "updated", dataChanged,
                "hasErrors", dataList.hasErrors());

        // DataSnapshot holds new WeatherData objects built from each entry rather than dataList
        // itself.
        if (dataChanged) {
            eventBus.post(new DataSnapshot(dataList));
            WeatherLog.save();
        }

        // Any nonzero code counts, including codes left on entries that were not due this run.
        if (dataList.hasErrors()) {

            // Only RetryEvent-driven runs advance the tier; other triggers that end with errors
            // reschedule at the current tier.
            if (postponed) {
                retryCount++;
            }

            final int retryDelay;
            // Example: a failing run triggered by a network event posts a retry after 10 s; that
            // retry fails, count becomes 1, next after 30 s; then 60 s, then 5 min; when that
            // fails, count 4 gives delay 0.
            switch (retryCount) {
                case 0:
                    retryDelay = 1000 * 10;
                    break;
                case 1:
                    retryDelay = 1000 * 30;
                    break;
                case 2:
                    retryDelay = 1000 * 60;
                    break;
                case 3:
                    retryDelay = 1000 * 60 * 5;
                    break;
                default:
                    retryDelay = 0;
            }

            if (retryDelay > 0) {
                // The delayed RetryEvent comes back through WeatherService.onRetry and then
                // onRetryDispatched.
                eventBus.postDelayed(new RetryEvent(), retryDelay);
            } else {
                // Giving up: the counter resets, failed entries get the current times as if just
                // fetched, and the machine moves to state 2.
                retryCount = 0;
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                final long currentTimeMillis = System.currentTimeMillis();
                for (final WeatherData forecast : dataList) {
                    if (forecast.errorCode != 0) {
                        forecast.updateElapsedTime = elapsedRealtime;
                        forecast.forecastElapsedTime = currentTimeMillis;
                    }
                }
                machine.setState(2);
            }
        } else {
            // Clean run: the next error sequence starts again at 10 s, and the machine moves to
            // state 2.
            retryCount = 0;
            machine.setState(2);
        }
    }

    /**
     * Creates the provider lazily or replaces it to match useAlternateProvider, releasing the old
     * one first; true means ForecastIoWeatherProvider, false OpenWeatherProvider.
     */
    private WeatherProvider getProvider() {

        // Thrown before any provider is built or released.
        final Context context = service.context;
        if (context == null) {
            throw new IllegalStateException();
        }

        if (provider == null) {
            if (useAlternateProvider) {
                provider = new ForecastIoWeatherProvider(context);
                WeatherLog.log("provider created: (p)");
            } else {
                provider = new OpenWeatherProvider(context);
                WeatherLog.log("provider created: (f)");
            }
        } else {
            if (useAlternateProvider) {
                if (provider instanceof OpenWeatherProvider) {
                    provider.release();
                    provider = new ForecastIoWeatherProvider(context);
                    WeatherLog.log("provider upgraded: (p)");
                }
            } else {
                if (provider instanceof ForecastIoWeatherProvider) {
                    provider.release();
                    provider = new OpenWeatherProvider(context);
                    WeatherLog.log("provider upgraded: (f)");
                }
            }
        }

        return provider;
    }

    /**
     * Only a switch to the alternate provider touches entries: those lacking daily forecasts get
     * all three timestamps zeroed, while a switch back changes nothing.
     */
    private void notifyTypeChanged() {
        WeatherLog.log("weather type changed", "(p)", useAlternateProvider);
        if (useAlternateProvider) {
            for (final WeatherData weatherData : dataList) {
                final boolean hasForecast = weatherData.hasDailyForecasts();
                WeatherLog.log(
                        "  checking",
                        "data", Integer.toHexString(weatherData.hashCode()),
                        "hasForecast", hasForecast,
                        "location", weatherData.location == null ? "?" :
                                weatherData.location.getInitials());
                if (!hasForecast) {
                    weatherData.forecastElapsedTime = 0;
                    weatherData.updateElapsedTime = 0;
                    weatherData.forecastUpdateTime = 0;
                }
            }
        }
    }
}
