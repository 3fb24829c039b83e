/*
 * Carries a client connection outcome: 0 connected, 1 suspended, 2 failed.
 */
package com.hb.settings.weather;

final class ConnectionStateEvent {

	public final int state;

	public ConnectionStateEvent(int state) {
		this.state = state;
	}

}
