/*
 * Carries a raw, untyped list of items as a bus event.
 */
package com.hb.settings.events;

import java.util.ArrayList;

public final class ToggleListEvent {

    public final ArrayList items;

    public ToggleListEvent(final ArrayList items) {
        this.items = items;
    }

}
