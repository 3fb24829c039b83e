package com.hb.settings.weather.ui;

/**
 * Posted with a delay after a text change while offline, so that the error hint is refreshed.
 */
final class TimeoutEvent {
}
