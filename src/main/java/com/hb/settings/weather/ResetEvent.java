/*
 * Posted on geofence exit, making the controller mark its location stale.
 */
package com.hb.settings.weather;

final class ResetEvent {

	ResetEvent() {

	}
}
