/*
 * Lowers the system screen-off timeout in onCreate and writes the saved value back once, from
 * whichever comes first: the screen-off broadcast or onDestroy. The lowered flag is the state both
 * paths share, so the second path finds it false and writes nothing. The receiver is registered on
 * the host activity from onCreate until onDestroy.
 */
package com.hb.settings.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.hb.settings.R;
import com.hb.settings.ui.DialogContent;

/**
 * Dialog of the "sleep" toggle (type 5), hosted in DialogActivityOneShot. While it is open the
 * screen-off timeout is lowered, so the screen goes to sleep soon; the old timeout is put back
 * when the screen turns off or the dialog closes.
 */
public class OneShotFragment extends Fragment implements DialogContent {

    /** Screen-off timeout while the dialog is open, in ms. */
    static final int SLEEP_TIMEOUT = 1000;

    /**
     * Timeout in force before onCreate lowered it; restoreTimeout writes it back.
     */
    private int oldTimeout;
    private boolean lowered;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restoreTimeout();
            // The host is closed once the screen is off; its onDestroy then calls restoreTimeout
            // again, which does nothing because lowered is already false.
            getActivity().finish();
        }
    };

    public OneShotFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ContentResolver resolver = getActivity().getContentResolver();
        // 60 s is the platform's default when the setting was never written.
        oldTimeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // Example: a saved 30000 ms timeout is replaced by 1000, so the screen sleeps after one
        // idle second, and 30000 is written back on restore.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, SLEEP_TIMEOUT);
        lowered = true;
        getActivity().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity that registered the receiver in onCreate.
        getActivity().unregisterReceiver(screenOffReceiver);
        restoreTimeout();
        super.onDestroy();
    }

    final void restoreTimeout() {
        if (lowered) {
            lowered = false;
            Settings.System.putInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, oldTimeout);
        }
    }

    @Override
    public final int[] getButtons() {
        return new int[] { R.id.button1, R.string.close };
    }

    @Override
    public final int getTitleId() {
        return R.string.sleep;
    }

    @Override
    public final int getGlyph() {
        return 0;
    }

    @Override
    public final int getBackgroundId() {
        return 0;
    }

    @Override
    public final void onDialogCreated() {

    }

    @Override
    public final void onButtonClick(int buttonId) {
        // Finishing leads to onDestroy, which restores the timeout.
        if (buttonId == R.id.button1)
            getActivity().finish();
    }
}
