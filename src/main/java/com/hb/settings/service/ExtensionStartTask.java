/*
 * Makes sure the extension named by an intent's "extension-type" extra exists, reusing a
 * registered one or creating it through the service's ExtensionManager. The wake lock is released
 * in finally, so it is let go even when creation throws, as it does for a missing type (-1).
 */
package com.hb.settings.service;

import android.content.Intent;
import android.os.PowerManager;

final class ExtensionStartTask implements Runnable {
    final SettingsService service;
    final Intent intent;
    final PowerManager.WakeLock wakeLock;

    ExtensionStartTask(SettingsService service, Intent intent, PowerManager.WakeLock wakeLock) {
        this.service = service;
        this.intent = intent;
        this.wakeLock = wakeLock;
    }

    @Override
    public final void run() {
        try {
            ToggleListener ex;
            ExtensionManager dispatcher = service.dispatcher;
            int type = intent.getIntExtra("extension-type", -1);
            ex = (ToggleListener) dispatcher.extensions.get(type);
            if (ex == null) {
                ex = dispatcher.createExtension(type);
            }
        } finally {
            wakeLock.release();
        }
    }
}
