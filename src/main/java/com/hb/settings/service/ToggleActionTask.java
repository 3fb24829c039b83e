/*
 * Carries out a toggle click delivered as an intent. An attached activity intent is launched,
 * followed by vibration and a status bar collapse. Otherwise the "toggle-type" extra selects a
 * tracker from the registry: a ContextAction runs its own action, type 27 sends media key presses,
 * and any other type is only logged. Vibration follows every path that does not throw.
 */
package com.hb.settings.service;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.hb.settings.toggles.ConnectivitySettings;
import com.hb.settings.platform.KeyEventSender;
import com.hb.settings.service.receiver.WifiState;

final class ToggleActionTask implements Runnable {
    final SettingsService service;
    final Intent intent;

    ToggleActionTask(SettingsService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        ToggleIntentFactory factory = service.widgetRenderer.clickHandler;
        Intent activityIntent = intent.getParcelableExtra("toggle-activity-intent");
        if (activityIntent != null) {
            factory.launchIntent(activityIntent);
            factory.vibrateIfEnabled();
            factory.collapseStatusBar();
            // Returning here skips the toggle-type lookup, so a click that carries an activity
            // intent never touches a tracker.
            return;
        }

        int type = intent.getIntExtra("toggle-type", -1);
        if (type == -1) {
            // A missing toggle-type extra throws, so no action runs and no vibration follows.
            throw new IllegalStateException();
        }

        TrackerRegistry r = factory.service.toggleRegistry;
        ToggleTracker tracker = r.get(type);
        if (tracker instanceof ContextAction) {
            ((ContextAction) tracker).execute(factory.service);
            // For Wi-Fi (type 8), option index 1 also opens Wi-Fi settings when the tracker
            // reports its condition is not met after executing.
            if (type == 8) {
                if (intent.getIntExtra("option-index", 0) == 1) {
                    WifiState wifiState = (WifiState)tracker;
                    if (wifiState != null && !wifiState.isMet()) {
                        factory.launchIntent(ConnectivitySettings.settingsIntent("WifiSettingsActivity"));
                    }
                }
            }
        } else if (type == 27) {
            int optionIndex = intent.getIntExtra("option-index", 0);
            SettingsService settingsService = factory.service;

            /* map to key codes */
            int keycode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            // Indices 0 to 3 pick play/pause, stop, next and previous; any other index keeps the
            // play/pause default.
            switch(optionIndex) {
                case 0:
                    keycode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                    break;
                case 1:
                    keycode = KeyEvent.KEYCODE_MEDIA_STOP;
                    break;
                case 2:
                    keycode = KeyEvent.KEYCODE_MEDIA_NEXT;
                    break;
                case 3:
                    keycode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                    break;
            }

            long uptime = SystemClock.uptimeMillis();
            KeyEventSender.sendKeyEvent(keycode, KeyEvent.ACTION_DOWN, uptime, settingsService);
            // The up event is stamped 2 ms after the down event, e.g. down at 1000 and up at 1002,
            // so together they form one press.
            KeyEventSender.sendKeyEvent(keycode, KeyEvent.ACTION_UP, uptime + 2, settingsService);
        } else {
            Log.w(SettingsService.class.getSimpleName(), "cannot switch : " + type + ", tracker: " + tracker);
        }
        factory.vibrateIfEnabled();
    }
}
