// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a.b;

/**
 * Network event: whether the device has a connected network.
 */
public class NetworkState {

    private final boolean connected;

    public NetworkState(boolean connected) {
        this.connected = connected;
    }

    /** True while a network is connected. */
    public boolean isConnected() {
        return connected;
    }
}
