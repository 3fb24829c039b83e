/*
 * Empty marker event, posted with a delay to trigger another update attempt.
 */
package com.hb.settings.weather;

class RetryEvent {
    RetryEvent() {

    }
}
