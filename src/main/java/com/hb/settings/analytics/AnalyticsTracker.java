package com.hb.settings.analytics;

import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.n;
import com.google.android.gms.analytics.q;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.utils.WidgetWithToggles;

import de.halfbit.a.c;
import de.halfbit.a.f;

public final class AnalyticsTracker extends f {

    private q tracker;

    @Override protected final void a() {
        super.a();
        a.a(this);
    }

    @Override protected final void b() {
        a.b(this);
        super.b();
    }

    @c
    public final void onWidgetEvent(final WidgetEvent e) {
        final WidgetWithToggles widget = e.widget;
        final int groups = ToggleUtils.countGroups(widget.toggles);
        if (null == tracker) {
            tracker = h.a(b).b();
        }
        tracker.a("", "Widget Setup");
        tracker
                .a(new n()
                        .a(1, String.valueOf(widget.toggles.size()))
                        .a(2, String.valueOf(widget.widget.getCellCount()))
                        .a(3, String.valueOf(groups))
                        .a());
    }

}
