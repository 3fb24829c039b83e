/*
 * Reports whether the screen is on as a condition, with state 1 for on and 0 for off. init
 * registers for screen-on and screen-off broadcasts, then seeds state from
 * PowerManager.isScreenOn. handleIntent changes state only on a real transition and calls
 * service.dispatchEvent once for each. release unregisters the receiver registered in init.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.hb.settings.service.Condition;
import com.hb.settings.service.SettingsService;

/**
 * 화면상태알림
 */
public final class ScreenState extends BaseReceiverFeature implements Condition {
    @Override
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // A repeated SCREEN_ON while state is already 1 is ignored; SCREEN_OFF likewise needs
            // state 1 first.
            if (state == 0) {
                state = 1;
                service.dispatchEvent(this);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action) && state == 1) {
            state = 0;
            service.dispatchEvent(this);
        }
    }

    @Override
    public final boolean isMet() {
        return state == 1;
    }

    @Override
    public final int getId() {
        return 24;
    }

    @Override
    public final void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
        boolean isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .isScreenOn();
        // Maps the boolean to the same 1/0 values that handleIntent uses.
        state = isScreenOn ? 1 : 0;
    }

    @Override
    public final void release(Context context) {
        context.unregisterReceiver(this);
    }

    public ScreenState(SettingsService context) {
        super(context);
    }
}
