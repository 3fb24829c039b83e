/*
 * Lazily creates and caches a single NotificationBuilder chosen by platform level: the Lollipop
 * builder first, then the Jelly Bean builder, otherwise the compat builder.
 */
package com.hb.settings.service.notification;

import com.hb.settings.SdkLevels;

public final class NotificationFactory {

    private static NotificationBuilder instance;

    /**
     * Synchronized so that concurrent first calls create only one instance. The choice then stays
     * fixed for the process lifetime.
     */
    public static synchronized NotificationBuilder getInstance() {
        if (instance == null) {
            if (SdkLevels.hasLollipop) {
                instance = new LollipopNotificationBuilder();
            } else if (SdkLevels.hasJellyBean) {
                instance = new LegacyNotificationBuilder();
            } else {
                instance = new CompatNotificationBuilder();
            }
        }
        return instance;
    }
}
