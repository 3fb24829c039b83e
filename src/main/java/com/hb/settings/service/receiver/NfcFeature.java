/*
 * Tracks the NFC adapter state as tracker 23 from adapter state-change broadcasts. init reads the
 * starting state through NfcAdapterHelper and uses -1 when there is no adapter. handleIntent takes
 * the new state from the intent extra. isMet counts on and turning off as on. It implements
 * Condition without ContextAction, so it offers no toggle action.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import com.hb.settings.service.Condition;
import com.hb.settings.service.SettingsService;

public final class NfcFeature extends BaseReceiverFeature implements Condition {

    private final NfcAdapterHelper nfcHelper;

    public NfcFeature(SettingsService service) {
        super(service);
        // Null on devices without an NFC adapter; init checks for that.
        this.nfcHelper = NfcAdapterHelper.getInstance(service);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#handleIntent(android.content.Intent)
     */
    @Override
    public final void handleIntent(Intent data) {
        final String action = data.getAction();
        if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
            // A missing extra gives -1, the same value used for "no adapter".
            int nfcState = data.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1);
            // state records every change, including the transitional ones, but only settled states
            // are dispatched. For example, going from off to turning on is stored silently, and
            // turning on to on is dispatched.
            if (nfcState != this.state) {
                this.state = nfcState;
                // Only settled states are dispatched.
                if (nfcState == NfcAdapter.STATE_ON || nfcState == NfcAdapter.STATE_OFF || nfcState == -1) {
                    this.service.dispatchEvent(this);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.Condition#isMet()
     */
    @Override
    public final boolean isMet() {
        return this.state == NfcAdapter.STATE_ON || this.state == NfcAdapter.STATE_TURNING_OFF;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 23;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        // Read before registering, so the first broadcast is compared against a known state.
        this.state = this.nfcHelper == null ? -1 : this.nfcHelper.getAdapterState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);

        context.registerReceiver(this, filter);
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
