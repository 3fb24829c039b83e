// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a.b;

/**
 * Device-active event: whether the screen is on.
 */
public class ScreenState {

    /** True while the device is interactive (screen on). */
    public final boolean active;

    public ScreenState(boolean active) {
        this.active = active;
    }
}
