/*
 * Base class for trackers driven by ContentObserver callbacks, which arrive on the service
 * worker's handler. Holders are counted per handler id in a RefCounter, and isActive stays true
 * while any id is held. getState returns state, which subclasses refresh in onChange and then
 * dispatch to the service.
 */
package com.hb.settings.service.receiver;

import android.content.Intent;
import android.database.ContentObserver;

import com.hb.settings.service.SettingsService;
import com.hb.settings.service.ToggleTracker;
import com.hb.settings.utils.RefCounter;

public abstract class BaseObserverFeature extends ContentObserver implements ToggleTracker {

    protected final SettingsService service;
    protected final RefCounter refCounter;
    protected int state;

    public BaseObserverFeature(SettingsService service) {
        super(service.worker.handler);
        this.service = service;
        this.refCounter = new RefCounter();
    }

    @Override
    public final void addHolder(int handlerId) {
        this.refCounter.acquire(handlerId);
    }

    /**
     * Empty on purpose: the observer-based subclasses pick up changes in onChange instead of from
     * intents.
     */
    @Override
    public final void handleIntent(Intent intent) {
    }

    @Override
    public final void removeHolder(int handlerId) {
        this.refCounter.release(handlerId);
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final boolean isActive() {
        return this.refCounter.isHeld();
    }
}
