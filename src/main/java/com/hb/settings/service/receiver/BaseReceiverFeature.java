package com.hb.settings.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hb.settings.service.SettingsService;
import com.hb.settings.service.ToggleIntentTask;
import com.hb.settings.service.ToggleTracker;
import com.hb.settings.utils.RefCounter;

/**
 * Tracker driven by broadcasts. Subclasses register in init and unregister in release. state holds
 * the last value seen and is what getState returns.
 */
public abstract class BaseReceiverFeature extends BroadcastReceiver implements ToggleTracker {

    protected final SettingsService service;
    protected final RefCounter refCounter;
    protected int state;

    public BaseReceiverFeature(SettingsService service) {
        this.service = service;
        this.refCounter = new RefCounter();
    }

    /**
     * addHolder and removeHolder acquire and release handlerId on the RefCounter; isActive stays
     * true while any id is held.
     */
    @Override
    public final void addHolder(int handlerId) {
        this.refCounter.acquire(handlerId);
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

    /**
     * {@inheritDoc}
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The work is posted to the task executor as a ToggleIntentTask; a null intent is dropped.
        if (intent != null) {
            service.worker.post(new ToggleIntentTask(service, this, intent));
        }
    }
}
