/*
 * Holds a mutable widget reference and offers null-tolerant accessors that return null when the
 * holder or its widget is missing.
 */
package com.hb.settings.events;

import com.hb.settings.db.Widget;
import com.hb.settings.utils.WidgetWithToggles;

public final class WidgetHolder {

    public WidgetWithToggles widget;

    public static Widget getWidget(final WidgetHolder holder) {
        return (null != holder && null != holder.widget) ?
                holder.widget.widget : null;
    }

    public static WidgetWithToggles getWidgetWithToggles(final WidgetHolder holder) {
        return (null != holder) ?
                holder.widget : null;
    }

}
