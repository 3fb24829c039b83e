package com.hb.settings.service.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.widget.RemoteViews;

import com.hb.settings.SettingsApp;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.TrackerRegistry;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class LollipopNotificationBuilder extends LegacyNotificationBuilder {

    @Override
    public final Notification build(RemoteViews widgetView, TrackerRegistry registry, SettingsApp app) {
        // Reuses the Jelly Bean setup and only adds lock screen visibility. The notification is
        // hidden entirely while hideOnLockScreen is set and shown in full otherwise.
        Notification notification = super.build(widgetView, registry, app);

        final ServiceProps model = app.getComponent(ServiceProps.class);
        notification.visibility = model.hideOnLockScreen ? Notification.VISIBILITY_SECRET : Notification.VISIBILITY_PUBLIC;
        return notification;
    }
}
