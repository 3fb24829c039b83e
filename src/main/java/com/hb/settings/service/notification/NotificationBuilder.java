package com.hb.settings.service.notification;

import android.app.Notification;
import android.widget.RemoteViews;

import com.hb.settings.SettingsApp;
import com.hb.settings.service.TrackerRegistry;

public interface NotificationBuilder {
    /**
     * Builds the service notification; icon and priority follow ServiceProps.statusBarIcon.
     */
    Notification build(RemoteViews widgetView, TrackerRegistry registry, SettingsApp app);
}
