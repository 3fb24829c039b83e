/*
 * Carries a widget together with its toggles as a bus event for analytics.
 */
package com.hb.settings.analytics;

import com.hb.settings.utils.WidgetWithToggles;

public final class WidgetEvent {

    public final WidgetWithToggles widget;

    public WidgetEvent(final WidgetWithToggles widget) {
        this.widget = widget;
    }

}
