/*
 * Renders one toggle cell in the separator style, which create() picks for every style value other
 * than 0 and 2. The constructor resolves the background colour first, because the separator colour
 * is derived from it. It then fixes separatorColor once for the renderer. buildViews chooses the
 * layout by indicator type, sets the centre indicator icon for radio-type toggles, and colours the
 * separator view3, hiding it when hideCenter is set.
 */
package com.hb.settings.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.service.ToggleTracker;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.ContrastUtils;
import com.hb.settings.utils.ToggleUtils;

/**
 * Style with separators between toggles
 */
public final class SeparatorWidget extends WidgetRenderer {

    /**
     * Fixed for the renderer's life, so every cell built by one renderer shares the same separator
     * colour.
     */
    private final int separatorColor;

    public SeparatorWidget(Widget item, Context context) {
        super(item, context);

        // Must run before the separator choice below, which compares backgroundColor with
        // SPECIAL_VALUE and otherwise contrasts against it.
        this.backgroundColor = ColorUtils.getBackgroundColor(item.getBackgroundColorIndex(), context);

        // When the apps filter is above 1, the separator is onColor at alpha 64 (25%). Otherwise it
        // contrasts with the opaque default notification colour or with the custom background.
        if (item.getAppsFilter() > 1) {
            // Accent color
            separatorColor = ContrastUtils.withAlpha(this.onColor, 64);

        } else if (backgroundColor == ColorUtils.SPECIAL_VALUE) {
            // Default notification color
            separatorColor =  ContrastUtils.getContrastingColor(ContrastUtils.withAlpha(context.getResources().getColor(R.color.default_notification), 255));

        } else {
            // Any custom color
            separatorColor = ContrastUtils.getContrastingColor(backgroundColor);
        }
    }

    /**
     * Indicator types outside 0 to 2 throw IllegalStateException. Types 1 and 2 get a centre icon
     * only for radio-type toggles.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected final RemoteViews buildViews(Toggle item, ToggleTracker tracker, boolean hideCenter) {
        final String packageName = context.getPackageName();
        final RemoteViews views;
        final int resId;
        if (indicatorType == 0) {
            resId = R.layout.view_toggle_separator_hidden;
        } else if (indicatorType == 1) {
            resId = R.layout.view_toggle_separator_wide;
        } else if (indicatorType == 2){
            resId = R.layout.view_toggle_separator_narrow;
        } else {
            throw new IllegalStateException("indicatorType : " + indicatorType);
        }
        views = new RemoteViews(packageName, resId);
        final boolean hasIndicator = (indicatorType != 0);

        // Toggle state
        if (hasIndicator && ToggleUtils.isRadioType(item.type)) {
            final boolean on = isOn(tracker);
            views.setImageViewBitmap(R.id.view2, on ? activeIcon : inactiveIcon);
        }

        // Separator
        if (hideCenter) {
            // GONE takes the separator out of the layout rather than leaving an empty gap. The
            // colour below is set whether or not the separator is hidden.
            views.setViewVisibility(R.id.view3, View.GONE);
        }
        views.setInt(R.id.view3, "setBackgroundColor", separatorColor);

        return views;
    }

}
