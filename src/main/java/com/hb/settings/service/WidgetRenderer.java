/*
 * Builds the RemoteViews for one widget page and posts the service's foreground notification.
 * buildViews shows the toggles of the page picked by rotation and attaches a click intent from
 * clickHandler to each toggle. When the widget has more than one cell, it also wires a pager
 * switcher whose tinted dot bitmap is cached. showNotification builds the notification from the
 * tracker registry and runs the service in the foreground with it.
 */
package com.hb.settings.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.WidgetWithToggles;

import java.util.ArrayList;

public class WidgetRenderer {
    private static final String TAG = WidgetRenderer.class.getSimpleName();
    /**
     * Holds at most four tinted dot bitmaps, keyed by icon resource and color.
     */
    private final android.support.v4.util.LruCache<Long, Bitmap> bitmapCache;
    /**
     * Two page containers; the parity of rotation picks the one that receives the toggles.
     */
    private final int[] pageIds = {R.id.page1, R.id.page2};
    public final ToggleIntentFactory clickHandler;
    final SettingsService service;
    /**
     * When set, the next buildViews switches the pager to the child matching rotation and clears
     * the flag.
     */
    boolean needsReset;
    com.hb.settings.widget.WidgetRenderer layout;
    int rotation;

    public WidgetRenderer(SettingsService service) {
        this.service = service;
        this.clickHandler = new ToggleIntentFactory(service);
        this.bitmapCache = new android.support.v4.util.LruCache<Long, Bitmap>(4);
    }

    final RemoteViews buildViews(WidgetWithToggles wt, com.hb.settings.widget.WidgetRenderer renderer) {
        int cellCount = wt.widget.getCellCount();
        // rotation picks the shown cell; e.g. rotation 5 with 3 cells shows cell 2, built into
        // page container index 1.
        int index = rotation % cellCount;
        int pagerId = pageIds[(rotation % pageIds.length)];

        TrackerRegistry registry = service.toggleRegistry;
        RemoteViews container = renderer.buildContainer(pagerId);
        if (this.needsReset) {
            this.needsReset = false;
            container.setDisplayedChild(R.id.pager, rotation % pageIds.length);
        }
        Widget widget = wt.widget;
        int cells = widget.getCellCount();
        int cellIndex = rotation % cells;
        int resId;
        // With a single cell both switcher views are hidden, and no switcher click or dot image is
        // set.
        if (cells == 1) {
            container.setViewVisibility(R.id.row_pager_left, View.GONE);
            container.setViewVisibility(R.id.row_pager_right, View.GONE);
        } else {
            if (widget.getSwitcherLocation() == 1) {
                container.setViewVisibility(R.id.row_pager_right, View.GONE);
                resId = R.id.row_pager_left;
            } else {
                container.setViewVisibility(R.id.row_pager_left, View.GONE);
                resId = R.id.row_pager_right;
            }
            Intent intent = SettingsService.createCommandIntent(this.service, 12);
            // Command 12 goes to the service with request code 200; FLAG_UPDATE_CURRENT makes
            // repeated builds update one PendingIntent rather than create new ones.
            PendingIntent startIntent = PendingIntent.getService(this.service, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            container.setOnClickPendingIntent(resId, startIntent);

            int iconRes = ColorUtils.getDotsIcon(cells, cellIndex);
            int color = layout.getOnColor();

            // The icon id fills the high 32 bits and the color the low 32, masked so a negative
            // ARGB color cannot sign-extend over the icon id.
            long cacheKey = (long)iconRes << 32 | color & 0xffffffffL;
            Bitmap cached = bitmapCache.get(cacheKey);
            if (cached == null) {
                Drawable draw = service.getResources().getDrawable(iconRes);
                cached = BitmapIconFactory.getInstance().tintDrawable(draw, color, 2, service);
                bitmapCache.put(cacheKey, cached);
            }
            container.setBitmap(resId, "setImageBitmap", cached);
            container.setViewVisibility(resId, View.VISIBLE);
        }
        container.removeAllViews(pagerId);

        ArrayList toggles = wt.toggles;
        int size = toggles.size();
        for (int i = 0; i < size; ++i) {
            Toggle toggle = (Toggle)toggles.get(i);
            // The second byte of a toggle's position is its page index; only toggles on the shown
            // page are built.
            if (BitUtils2.getSecondByte(toggle.position) == index) {
                ToggleTracker tracker = registry.get(toggle.type);
                // The last-item flag is true for the final toggle overall or when the next toggle
                // lies on another page, which relies on a page's toggles being adjacent in the
                // list.
                RemoteViews toggleViews = renderer.buildToggleViews(toggle, tracker, (i == size - 1) || (BitUtils2.getSecondByte(((Toggle)toggles.get(i + 1)).position) != index));
                toggleViews.setOnClickPendingIntent(R.id.button1, this.clickHandler.createPendingIntent(toggle, i, tracker));
                container.addView(pagerId, toggleViews);
            }
        }
        return container;
    }

    public final void showNotification(RemoteViews widget, RemoteViews bigViews) {
        TrackerRegistry registry = service.toggleRegistry;
        SettingsApp app = (SettingsApp)service.getApplication();
        Notification notification = com.hb.settings.service.notification.NotificationFactory.getInstance().build(bigViews, registry, app);
        // Without a widget view, the default view_widget layout becomes the notification's content
        // view.
        if (widget == null) {
            widget = new RemoteViews(app.getPackageName(), R.layout.view_widget);
        }
        notification.contentView = widget;

        service.startForeground(R.id.notification, notification);
    }
}
