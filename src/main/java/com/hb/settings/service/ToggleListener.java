/*
 * Base for listeners that SettingsService.dispatchEvent calls through onToggleChanged, a no-op
 * unless overridden; it keeps an id, an id array and the ExtensionManager that getService reads
 * the service from.
 */
package com.hb.settings.service;

public abstract class ToggleListener {
    private final int id;
    protected final int[] ids;
    protected final ExtensionManager dispatcher;
    protected static final int[] EMPTY_IDS = new int[]{};

    public ToggleListener(final int id, final int[] ids,
            final ExtensionManager dispatcher) {
        this.id = id;
        this.dispatcher = dispatcher;
        this.ids = ids;
    }

    public void onToggleChanged(@SuppressWarnings("unused") final ToggleTracker tracker) {
    }

    public final int[] getIds() {
        return ids;
    }

    public final SettingsService getService() {
        return dispatcher.service;
    }
}
