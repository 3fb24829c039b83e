/*
 * Wraps one key event in a media button intent and sends it as an ordered broadcast without a
 * required permission, so receivers get it one at a time by priority.
 */
package com.hb.settings.platform;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Sends a media key to the player that holds the media button, as a headset button would.
 */
public final class KeyEventSender {

    public static void sendKeyEvent(int keyCode, int action, long eventTime, Context context) {
        // Down time and event time are both eventTime and the repeat count is 0; a full press
        // needs one call with ACTION_DOWN and one with ACTION_UP.
        final KeyEvent event = new KeyEvent(eventTime, eventTime, action, keyCode, 0);
        final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        context.sendOrderedBroadcast(intent, null);
    }
}
