/*
 * Builds the service notification with the platform builder on Jelly Bean and later, then sets its
 * fields directly. statusBarIcon chooses the icon and priority, and battery icons take tracker
 * 13's percentage as iconLevel. widgetView becomes the expanded content view.
 * LollipopNotificationBuilder extends this class and adds lock screen visibility on top.
 */
package com.hb.settings.service.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.TrackerRegistry;
import com.hb.settings.service.receiver.BatteryPercentFeature;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class LegacyNotificationBuilder implements NotificationBuilder {

    private static final String TAG = LegacyNotificationBuilder.class.getSimpleName();

    @Override
    public Notification build(RemoteViews widgetView, TrackerRegistry registry, SettingsApp app) {
        // The builder gets no icon or content, so every visible field is assigned on the returned
        // object afterwards.
        Notification notification = new Notification.Builder(app).build();
        // Every variant is ongoing and not clearable, whatever statusBarIcon holds.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        ServiceProps model = app.getComponent(ServiceProps.class);
        // statusBarIcon 0 and 2 show the app icon, at max and min priority. 1, 3, 4 and any other
        // value show a battery drawable at max priority, with iconLevel set to the percentage.
        switch (model.statusBarIcon) {
        case 0:
            notification.icon = R.drawable.ic_statusbar_icon;
            notification.priority = Notification.PRIORITY_MAX;
            break;
        default:
            BatteryPercentFeature feature;
            switch (model.statusBarIcon) {
            case 2:
                notification.icon = R.drawable.ic_statusbar_icon;
                // 2 is the only value with minimum priority. It keeps the same app icon as 0.
                notification.priority = Notification.PRIORITY_MIN;
                break;
            case 1:
                notification.icon = R.drawable.statusbar_battery0;
                notification.priority = Notification.PRIORITY_MAX;

                // If tracker 13 is missing, iconLevel keeps its default of 0, so the battery
                // drawable shows its lowest level.
                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    notification.iconLevel = feature.getState();
                }
                break;
            case 3:
                notification.icon = R.drawable.statusbar_battery1;
                notification.priority = Notification.PRIORITY_MAX;

                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    notification.iconLevel = feature.getState();
                }
                break;
            case 4:
                notification.icon = R.drawable.statusbar_battery2;
                notification.priority = Notification.PRIORITY_MAX;

                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    notification.iconLevel = feature.getState();
                }
                break;
            // Any unlisted value behaves exactly like 1.
            default:
                notification.icon = R.drawable.statusbar_battery0;
                notification.priority = Notification.PRIORITY_MAX;

                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    notification.iconLevel = feature.getState();
                }
                break;
            }
            break;
        }

        // A fixed timestamp of 65535 ms after the epoch is used instead of the current time.
        notification.when = 65535L;
        // Only the expanded layout is replaced. The collapsed content view is not set here.
        notification.bigContentView = widgetView;
        return notification;
    }
}
