/*
 * Renders one toggle cell in the plain style, which create() picks for style 0. The constructor
 * resolves the widget background colour. buildViews picks a layout by indicator type and, for
 * radio-type toggles with an indicator, sets the centre indicator icon. The base buildToggleViews
 * then draws the main icon into view1.
 */
package com.hb.settings.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.service.ToggleTracker;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.ToggleUtils;

/**
 * Plain style without separators
 */
public final class PlainWidget extends WidgetRenderer {

    public PlainWidget(Widget item, Context context) {
        super(item, context);
        this.backgroundColor = ColorUtils.getBackgroundColor(item.getBackgroundColorIndex(), context);
    }

    /**
     * Indicator types 0, 1 and 2 select the hidden, wide and narrow layouts. Any other value
     * throws, so the stored type must stay in that range.
     */
    @Override
    protected final RemoteViews buildViews(Toggle item, ToggleTracker tracker, boolean hideCenter) {
        final String packageName = context.getPackageName();
        final RemoteViews views;
        final int resId;
        if (indicatorType == 0) {
            resId = R.layout.view_toggle_plain_hidden;
        } else if (indicatorType == 1) {
            resId = R.layout.view_toggle_plain_wide;
        } else if (indicatorType == 2){
            resId = R.layout.view_toggle_plain_narrow;
        } else {
            throw new IllegalStateException("indicatorType : " + indicatorType);
        }
        views = new RemoteViews(packageName, resId);

        final boolean hasIndicator = (indicatorType != 0);

        // isOn is true unless the tracker is a Condition that is not met, so a null tracker (as
        // from inflate) shows the active icon. The centre icons exist only when indicatorType is
        // non-zero, and hasIndicator checks exactly that.
        if (hasIndicator && ToggleUtils.isRadioType(item.type)) {
            // Toggle active status
            final boolean on = isOn(tracker);
            views.setImageViewBitmap(R.id.view2, on ? activeIcon : inactiveIcon);
        }

        return views;
    }

}
