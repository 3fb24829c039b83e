// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a.b;

/**
 * Network event: whether the device has a connected network.
 */
public class d {

    private final boolean a;

    public d(boolean connected) {
        a = connected;
    }

    /** True while a network is connected. */
    public boolean a() {
        return a;
    }
}
