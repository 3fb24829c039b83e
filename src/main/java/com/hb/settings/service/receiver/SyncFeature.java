/*
 * Tracks the master auto-sync flag as tracker 16, re-reading it from ContentResolver on
 * sync-status broadcasts. state is 1 or 0. execute flips state first, writes it through
 * setMasterSyncAutomatically and dispatches immediately, so listeners see the new value without
 * waiting for a broadcast.
 */
package com.hb.settings.service.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;

public final class SyncFeature extends BaseReceiverFeature implements ContextAction, Condition {

    public SyncFeature(SettingsService service) {
        super(service);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.hb.settings.service.ContextAction#execute(android.content.Context)
     */
    @Override
    public final void execute(Context context) {
        // The flip must come before the write, because isMet on the next line reads the new state.
        // For example, state 1 becomes 0 and sync is turned off.
        this.state = this.state == 1 ? 0 : 1;
        ContentResolver.setMasterSyncAutomatically(isMet());
        service.dispatchEvent(this);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#handleIntent(android.content.Intent)
     */
    @Override
    public final void handleIntent(Intent data) {
        // The broadcast only triggers a re-read. When it follows execute, the value already
        // matches and nothing is dispatched again.
        int sync = ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
        if (this.state != sync) {
            this.state = sync;
            this.service.dispatchEvent(this);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.Condition#isMet()
     */
    @Override
    public final boolean isMet() {
        return this.state == 1;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 16;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");

        context.registerReceiver(this, filter);
        // Read after registering, so a change that happens after the read still arrives as a
        // broadcast.
        this.state = ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#release(android.content.Context)
     */
    @Override
    public final void release(Context context) {
        context.unregisterReceiver(this);
    }
}
