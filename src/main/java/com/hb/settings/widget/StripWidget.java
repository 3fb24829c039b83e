/*
 * Renders one toggle cell in the strip style, which create() picks for style 2. The constructor
 * sets a fixed opaque near-black background. When an indicator is on, it also tints the left and
 * right strip-end bitmaps in the base class's alternate on and off colours. buildViews chooses the
 * layout by indicator type and, for radio-type toggles, fills the strip: three pieces for wide,
 * only the centre for narrow. applyBackground overrides the base so that the row stays
 * transparent.
 */
package com.hb.settings.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.service.ToggleTracker;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.utils.ToggleUtils;

/**
 * Strip style widget with indicator strip
 */
public final class StripWidget extends WidgetRenderer {

    /**
     * These stay null when indicatorType is 0. buildViews reads them only for type 1, so they are
     * never read unset.
     */
    private Bitmap stripLeftOn;
    private Bitmap stripRightOn;
    private Bitmap stripLeftOff;
    private Bitmap stripRightOff;

    public StripWidget(Widget item, Context context) {
        super(item, context);

        // The base constructor leaves backgroundColor at 0, so this value stands. buildContainer
        // and buildBigViews still paint it on the container, even though applyBackground clears
        // the row's root.
        this.backgroundColor = 0xFF101111;

        if (this.indicatorType != 0) {
            // Prepare indicator strip icons
            final BitmapIconFactory factory = BitmapIconFactory.getInstance();
            final Resources res = context.getResources();
            // The ends are tinted with the same altOnColor and altOffColor as the base class's
            // centre icons, so the three pieces of a wide strip match in colour.
            this.stripLeftOn = factory.tintDrawable(res.getDrawable(R.drawable.ic_strip_left), altOnColor, 2, context);
            this.stripRightOn = factory.tintDrawable(res.getDrawable(R.drawable.ic_strip_right), altOnColor, 2, context);
            this.stripLeftOff = factory.tintDrawable(res.getDrawable(R.drawable.ic_strip_left), altOffColor, 2, context);
            this.stripRightOff = factory.tintDrawable(res.getDrawable(R.drawable.ic_strip_right), altOffColor, 2, context);
        }
    }

    /**
     * Any indicator type outside 0 to 2 throws IllegalStateException before any views are built.
     */
    @Override @SuppressWarnings("deprecation")
    protected final RemoteViews buildViews(Toggle item, ToggleTracker tracker, boolean hideCenter) {
        final String packageName = context.getPackageName();
        final RemoteViews views;
        final int resId;
        if (indicatorType == 0) {
            resId = R.layout.view_toggle_button_hidden;
        } else if (indicatorType == 1) {
            resId = R.layout.view_toggle_button_wide;
        } else if (indicatorType == 2){
            resId = R.layout.view_toggle_button_narrow;
        } else {
            throw new IllegalStateException("indicatorType : " + indicatorType);
        }
        views = new RemoteViews(packageName, resId);

        // Toggle indicator strip
        if (ToggleUtils.isRadioType(item.type)) {
            // With a null tracker, or one that is not a Condition, isOn is true and the strip
            // shows as on.
            final boolean on = isOn(tracker);

            // Type 0 sets no strip views, because neither its strip bitmaps nor its centre icons
            // were created.
            if (indicatorType == 1) {
                // Wide strip

                if (on) {
                    views.setImageViewBitmap(R.id.view2, stripLeftOn);
                    views.setImageViewBitmap(R.id.view3, activeIcon);
                    views.setImageViewBitmap(R.id.view4, stripRightOn);
                } else {
                    views.setImageViewBitmap(R.id.view2, stripLeftOff);
                    views.setImageViewBitmap(R.id.view3, inactiveIcon);
                    views.setImageViewBitmap(R.id.view4, stripRightOff);
                }

            } else if (indicatorType == 2) {
                // Narrow strip

                if (on) {
                    // The narrow layout uses only the centre piece, so the strip-end bitmaps built
                    // in the constructor go unused for type 2.
                    views.setImageViewBitmap(R.id.view3, activeIcon);
                } else {
                    views.setImageViewBitmap(R.id.view3, inactiveIcon);
                }
            }
        }

        return views;
    }

    /**
     * The root is always made transparent. When create() picks this class, the style is 2 and
     * getBackgroundResource() returns 0, so the row background is cleared too.
     */
    @Override public final void applyBackground(View v) {
        // Clear the row background
        final View root = (View) v.getParent().getParent();
        // This replaces the base behaviour, which would paint backgroundColor or the default
        // notification drawable on this view. v must sit two levels below a View for the cast to
        // work.
        root.setBackgroundColor(Color.TRANSPARENT);
        v.setBackgroundResource(getBackgroundResource());
    }

}
