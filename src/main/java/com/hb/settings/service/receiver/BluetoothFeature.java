/*
 * Tracks Bluetooth as tracker 4 from adapter state-change broadcasts and toggles it on execute.
 * state holds a BluetoothAdapter STATE_* value read through WirelessController, and is -1 before
 * init. handleIntent re-reads the state instead of using intent extras and dispatches only on a
 * change. Both isMet and execute treat turning off as on and turning on as off.
 */
package com.hb.settings.service.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hb.settings.service.Condition;
import com.hb.settings.service.ContextAction;
import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.WirelessController;

public class BluetoothFeature extends BaseReceiverFeature implements ContextAction, Condition {

    private static final String TAG = BluetoothFeature.class.getSimpleName();

    public BluetoothFeature(SettingsService service) {
        super(service);
        // -1 matches no STATE_* value, so until init runs, execute does nothing and isMet is
        // false.
        this.state = -1;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ContextAction#execute(android.content.Context)
     */
    @Override
    public final void execute(Context context) {
        // The direction follows the last known state: off or turning on requests enabling, and on
        // or turning off requests disabling. -1 or any other value does nothing. state is not
        // changed here; the next broadcast updates it.
        switch (this.state) {
        case BluetoothAdapter.STATE_OFF:
        case BluetoothAdapter.STATE_TURNING_ON:
            WirelessController.setBluetoothEnabled(context, true);
            break;
        case BluetoothAdapter.STATE_ON:
        case BluetoothAdapter.STATE_TURNING_OFF:
            WirelessController.setBluetoothEnabled(context, false);
            break;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#handleIntent(android.content.Intent)
     */
    @Override
    public final void handleIntent(Intent data) {
        // The intent's extras are ignored, and the adapter state is queried directly.
        int state = WirelessController.getBluetoothState();
        if (state != this.state) {
            this.state = state;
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
        // STATE_TURNING_OFF counts as on, which matches execute sending a disable request in that
        // state.
        return this.state == BluetoothAdapter.STATE_ON || this.state == BluetoothAdapter.STATE_TURNING_OFF;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#getId()
     */
    @Override
    public final int getId() {
        return 4;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.hb.settings.service.ToggleTracker#init(android.content.Context)
     */
    @Override
    public final void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        context.registerReceiver(this, filter);
        // The state is read after registering, so a change that happens after the read still
        // arrives as a broadcast.
        this.state = WirelessController.getBluetoothState();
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
