/*
 * Builds the service notification through NotificationCompat and is the builder
 * NotificationFactory picks when neither Lollipop nor Jelly Bean is available. statusBarIcon picks
 * the small icon: 0 and 2 use the app icon, and every other value uses one of three battery
 * drawables, with the percentage from tracker 13 as the icon level. The notification is always
 * marked not clearable, and FLAG_HIGH_PRIORITY is added only in the battery cases.
 */
package com.hb.settings.service.notification;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.TrackerRegistry;
import com.hb.settings.service.receiver.BatteryPercentFeature;

class CompatNotificationBuilder implements NotificationBuilder {

    private static final String TAG = CompatNotificationBuilder.class.getSimpleName();

    @Override
    public final Notification build(RemoteViews widgetView, TrackerRegistry registry, SettingsApp app) {
        final boolean continuous;
        // The timestamp is set to the largest possible long, and the title is the app_name string
        // resource.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app).setWhen(Long.MAX_VALUE).setContentTitle(app.getResources().getText(R.string.app_name));

        ServiceProps model = app.getComponent(ServiceProps.class);
        // Uses the same statusBarIcon mapping as the Jelly Bean builder: 0 and 2 get the app icon and
        // every other value gets a battery drawable. continuous is true only in the battery cases.
        switch (model.statusBarIcon) {
        case 0:
            builder.setSmallIcon(R.drawable.ic_statusbar_icon);
            continuous = false;
            break;
        default:
            // Stays -1 when tracker 13 is not in the registry, and applyIcon then sets the icon
            // without a level.
            int level = -1;
            BatteryPercentFeature feature;
            switch (model.statusBarIcon) {
            case 2:
                builder.setSmallIcon(R.drawable.ic_statusbar_icon);
                continuous = false;
                break;
            case 1:
                // registry.get(13) can return null when the battery tracker is not registered. The
                // cast assumes id 13 always maps to a BatteryPercentFeature.
                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    level = feature.getState();
                }
                applyIcon(builder, R.drawable.statusbar_battery0, level);
                continuous = true;
                break;
            case 3:
                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    level = feature.getState();
                }

                applyIcon(builder, R.drawable.statusbar_battery1, level);
                continuous = true;
                break;
            case 4:
                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    level = feature.getState();
                }

                applyIcon(builder, R.drawable.statusbar_battery2, level);
                continuous = true;
                break;
            // Unlisted values such as 5 or -1 fall back to statusbar_battery0, the same drawable
            // as 1.
            default:
                feature = (BatteryPercentFeature) registry.get(13);
                if (feature != null) {
                    level = feature.getState();
                }

                applyIcon(builder, R.drawable.statusbar_battery0, level);
                continuous = true;
                break;
            }
            break;
        }

        // getNotification is the older name for the builder's build step.
        Notification n = builder.getNotification();
        // Plain assignment replaces whatever flags the builder set, so FLAG_NO_CLEAR becomes the
        // base. For example, statusBarIcon 3 ends with FLAG_NO_CLEAR and FLAG_HIGH_PRIORITY, while
        // 2 ends with FLAG_NO_CLEAR only.
        n.flags = Notification.FLAG_NO_CLEAR;
        if (continuous) {
            n.flags |= Notification.FLAG_HIGH_PRIORITY;
        }
        return n;
    }

    /**
     * A negative percentage means unknown, so only the icon is set. Otherwise the icon and
     * iconLevel are set together.
     */
    private static void applyIcon(NotificationCompat.Builder builder, int iconId, int percentage) {
        // Example: a percentage of -1 calls setSmallIcon(id), while 57 calls setSmallIcon(id, 57),
        // where the level selects the state of a level-list drawable.
        if (percentage < 0) {
            builder.setSmallIcon(iconId);
        } else {
            builder.setSmallIcon(iconId, percentage);
        }
    }
}
