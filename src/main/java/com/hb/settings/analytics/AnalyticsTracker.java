/*
 * Listens on the application bus while the service runs and reports each widget setup as an
 * analytics screen view. start registers after the base start and stop unregisters before the base
 * stop, so events are handled only between those two calls.
 */
package com.hb.settings.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.utils.WidgetWithToggles;

import de.halfbit.a.BusService;
import de.halfbit.a.Subscribe;

public final class AnalyticsTracker extends BusService {

    private Tracker tracker;

    @Override protected final void start() {
        super.start();
        bus.register(this);
    }

    @Override protected final void stop() {
        bus.unregister(this);
        super.stop();
    }

    @Subscribe
    public final void onWidgetEvent(final WidgetEvent e) {
        final WidgetWithToggles widget = e.widget;
        final int groups = ToggleUtils.countGroups(widget.toggles);
        if (null == tracker) {
            // The tracker is created on the first event and reused for later ones.
            tracker = GoogleAnalytics.getInstance(context).newTracker();
        }
        tracker.set("", "Widget Setup");
        // Custom dimensions carry the toggle count (1), the widget's cell count (2) and the number
        // of toggle groups (3), all as strings.
        tracker
                .send(new HitBuilders.ScreenViewBuilder()
                        .setCustomDimension(1, String.valueOf(widget.toggles.size()))
                        .setCustomDimension(2, String.valueOf(widget.widget.getCellCount()))
                        .setCustomDimension(3, String.valueOf(groups))
                        .build());
    }

}
