package com.hb.settings.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.hb.settings.R;
import com.hb.settings.db.IconSource;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.db.Widget;
import com.hb.settings.service.Condition;
import com.hb.settings.service.ToggleBinder;
import com.hb.settings.service.ToggleTracker;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.openweather.WeatherIcons;

/**
 * Widget drawer for various layouts.
 */
public abstract class WidgetRenderer {

    private static final String TAG = WidgetRenderer.class.getSimpleName();

    protected final Widget widget;
    protected final Context context;
    protected final int onColor;
    protected final int offColor;

    protected final int indicatorType;

    /**
     * On/off colors used for the indicator strip
     */
    protected int altOnColor;
    protected int altOffColor;

    /**
     * Center icons (center for the strip style)
     */
    protected Bitmap activeIcon;
    protected Bitmap inactiveIcon;

    /**
     * Widget background
     */
    protected int backgroundColor;

    private final LruCache<String, Bitmap> bitmapCache;
    private final StringBuilder keyBuilder = new StringBuilder();

    public WidgetRenderer(Widget widget, Context context) {
        this.widget = widget;
        this.context = context;
        this.bitmapCache = new LruCache<String, Bitmap>(20);

        final Resources res = context.getResources();
        // In gray inactive mode (1), off colours use the gray_disabled resource instead of a faded on
        // colour.
        final boolean disabled = widget.getInactiveColorMode() == 1;

        this.onColor = ColorUtils.getToggleColor(widget.getIconColorIndex(), context);
        this.offColor = pickColor(this.onColor, disabled, res);

        // With no indicator (0), altOnColor and altOffColor stay 0 and the centre icons stay null.
        // Subclasses read them only when indicatorType is non-zero.
        if ((this.indicatorType = widget.getIndicatorType()) != 0) {
            // With indicator strip
            final BitmapIconFactory factory = BitmapIconFactory.getInstance();
            this.altOnColor = ColorUtils.getToggleColor(widget.getColorIndex(), context);
            this.altOffColor = pickColor(this.altOnColor, disabled, res);
            this.activeIcon = factory.tintDrawable(res.getDrawable(R.drawable.ic_strip_center), altOnColor, 2, context);
            this.inactiveIcon = factory.tintDrawable(res.getDrawable(R.drawable.ic_strip_center), altOffColor, 2, context);
        }
    }

    private static int pickColor(int color, boolean disabled, Resources res) {
        // The off colour is the on colour at alpha 96 of 255 (about 38%), e.g. 0xFF2196F3 becomes
        // 0x602196F3.
        return disabled ? res.getColor(R.color.gray_disabled) : Color.argb(96, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Instantiate a widget factory for building RemoteViews UI.
     * @param widget widget settings
     * @param context context
     * @return renderer for the widget style
     */
    public static WidgetRenderer create(Widget widget, Context context) {
        // Style 0 selects plain and 2 selects strip. Every other value, including negatives,
        // selects separator.
        switch(widget.getStyle()) {
            case 0:
                return new PlainWidget(widget, context);
            case 2:
                return new StripWidget(widget, context);
            default:
                return new SeparatorWidget(widget, context);
        }
    }

    /**
     * Check if the item is in active state.
     * @param tracker ToggleTracker instance
     * @return true if state is on
     */
    protected static boolean isOn(ToggleTracker tracker) {
        // A null tracker, or one that is not a Condition, counts as on and gets onColor.
        return tracker instanceof Condition ? ((Condition) tracker).isMet() : true;
    }

    protected final int getBackgroundResource() {
        // Returns 0 when the pattern index is not positive or the style is strip (2). Passing 0
        // to setBackgroundResource clears the background.
        final boolean hasBackground = widget.getPatternIndex() > 0 && widget.getStyle() != 2;
        return hasBackground ? ColorUtils.getPatternResource(widget.getBackgroundColorIndex(), widget.getPatternIndex()) : 0;
    }

    /**
     * Inflate widget view
     * @param item the toggle item
     * @param parent parent ViewGroup
     * @return view instance
     */
    public final ViewGroup inflate(Toggle item, ViewGroup parent, boolean hideCenter) {
        // A null tracker means the preview draws as on and takes the non-binder path with state
        // -1.
        final RemoteViews rv = buildToggleViews(item, null, hideCenter);
        return (ViewGroup) rv.apply(context, parent);
    }

    public final RemoteViews buildContainer(int resId) {
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.view_widget);
        rv.setInt(R.id.container, "setBackgroundColor", backgroundColor);
        rv.setInt(resId, "setBackgroundResource", getBackgroundResource());
        return rv;
    }

    /**
     * Build layout for each toggle item.
     * @param item the Toggle instance
     * @param tracker the ToggleTracker instance, if available. May be null.
     * @param hideCenter true to hide the separator view.
     */
    protected abstract RemoteViews buildViews(Toggle item, ToggleTracker tracker, boolean hideCenter);

    public void applyBackground(View v) {
        // Apply background colors
        final View root = (View) v.getParent().getParent();
        if (backgroundColor == ColorUtils.SPECIAL_VALUE) {
            root.setBackgroundResource(R.drawable.bg_default_notification);
        }
        else {
            root.setBackgroundColor(backgroundColor);
        }
        // Toggle row background
        v.setBackgroundResource(getBackgroundResource());
    }

    /**
     * Create RemoteViews for big view. (Always same layout for all styles)
     * @return container RemoteViews
     */
    public final RemoteViews buildBigViews() {
        final RemoteViews container = new RemoteViews(context.getPackageName(), R.layout.view_widget_big);
        container.setInt(R.id.container, "setBackgroundColor", backgroundColor);
        container.setInt(R.id.rows, "setBackgroundResource", getBackgroundResource());
        return container;
    }

    /**
     * Build RemoteViews for a single toggle item.
     * @param item toggle entity
     * @param tracker ToggleTracker instance
     * @param hideCenter true to hide the separator view.
     * @return RemoteViews for the toggle item
     */
    public final RemoteViews buildToggleViews(Toggle item, ToggleTracker tracker, boolean hideCenter) {
        final RemoteViews views = buildViews(item, tracker, hideCenter);
        final BitmapIconFactory factory = BitmapIconFactory.getInstance();
        // Colour is chosen before the icon branches. Every cache key below includes it except the
        // no-data weather key.
        final int color = isOn(tracker) ? onColor : offColor;

        // Cleared per call because the builder is a field shared across calls.
        keyBuilder.setLength(0);

        // Toggle icons
        if (tracker instanceof ToggleBinder) {
            Object state = ((ToggleBinder) tracker).bind(item);
            if (state instanceof WeatherData) {
                //////////////////////////////////////
                // Build weather toggles
                //////////////////////////////////////

                WeatherData data = (WeatherData) state;
                // An updateElapsedTime of 0 means no weather yet. No temperature or city text is
                // added, and only the glyph is drawn.
                if (data.updateElapsedTime == 0L) {
                    keyBuilder.append("wet:nodata");

                    // no temperature
                } else {
                    // Condition, colour and day/night are what change the glyph, so all three go
                    // into the key, e.g. wet:800/-1/d.
                    keyBuilder.append("wet:").append(data.conditionCode).append('/')
                            .append(color).append('/').append(data.isDaytime() ? 'd' : 'n');

                    // Assumes any item whose binder yields WeatherData is a WeatherToggle. Another
                    // type throws ClassCastException.
                    WeatherToggle weatherToggle = (WeatherToggle) item;
                    final RemoteViews temp = new RemoteViews(context.getPackageName(), R.layout.view_toggle_text_bottom);
                    temp.setTextViewText(R.id.text2, weatherToggle.formatTemp(data.temp));
                    temp.setInt(R.id.text2, "setTextColor", color);
                    views.addView(R.id.button1, temp);

                    final RemoteViews cityName = new RemoteViews(context.getPackageName(), R.layout.view_toggle_text_top);
                    cityName.setTextViewText(R.id.text1, data.location.getInitials());
                    cityName.setInt(R.id.text1, "setTextColor", color);
                    views.addView(R.id.button1, cityName);
                }

                String key = keyBuilder.toString();
                Bitmap img = bitmapCache.get(key);
                if (img == null) {
                    final int conditionId = WeatherIcons.iconCodeFor(data);
                    final int precipitation = WeatherIcons.precipitationIntensity(conditionId);
                    img = factory.renderGlyph("weather/weathericons-regular-webfont.ttf", conditionId, precipitation, color, context);
                    bitmapCache.put(key, img);
                }
                views.setImageViewBitmap(R.id.view1, img);

            } else {
                // Other binder states leave view1 at its layout default.
                Log.w(TAG, "cannot get state for " + item);
            }

        } else {

            //////////////////////////////////////
            // Build other toggles
            //////////////////////////////////////

            int state = (tracker == null) ? -1 : tracker.getState();

            if (item instanceof IconSource) {
                // Toggles with their own icon bitmap
                int icon;
                // Apps filter values 0 to 3 pass through unchanged. Any other value maps to 0.
                switch(widget.getAppsFilter()) {
                    case 0: icon = 0; break;
                    case 1: icon = 1; break;
                    case 2: icon = 2; break;
                    case 3: icon = 3; break;
                    default: icon = 0; break;
                }
                IconSource shortcut = (IconSource) item;
                // An id below 1 (unsaved) falls back to the current time, which gives a new cache key
                // on each call.
                long t = item.id < 1L ? System.currentTimeMillis() : item.id;

                keyBuilder.append("bit:").append(t).append('/')
                        .append(color).append('/').append(icon);

                String key = keyBuilder.toString();
                Bitmap img = bitmapCache.get(key);
                if (img == null) {
                    img = factory.renderAppItem(shortcut, color, icon, context);
                    bitmapCache.put(key, img);
                }

                views.setImageViewBitmap(R.id.view1, img);

            } else {
                // Generic toggles
                Bitmap img = null;

                // Type 13 is assumed to be a ToggleWithOptions whose option holds the battery
                // level. The tracker type, or -1, is part of the key.
                if (item.type == 13) {
                    // Battery icons
                    int level = ((ToggleWithOptions) item).option;
                    keyBuilder.append("bat:").append(color).append('/').append(level).append('/').append(state);
                    String key = keyBuilder.toString();
                    img = bitmapCache.get(key);
                    if (img == null) {
                        img = factory.createBatteryIcon(color, level, state, context);
                        bitmapCache.put(key, img);
                    }

                } else {
                    // General icons
                    int drawable = ColorUtils.getToggleIcon(item, state);
                    // Keyed by drawable id and colour, so each tinted bitmap is shared by every
                    // toggle using that icon and colour.
                    keyBuilder.append("drw:").append(drawable).append('/').append(color);
                    String key = keyBuilder.toString();
                    img = bitmapCache.get(key);
                    if (img == null) {
                        Drawable src = context.getResources().getDrawable(drawable);
                        img = factory.tintDrawable(src, color, 2, context);
                        bitmapCache.put(key, img);
                    }
                }

                views.setImageViewBitmap(R.id.view1, img);
            }
        }

        return views;
    }

    /**
     * @return on color for the item
     */
    public final int getOnColor() {
        return onColor;
    }

}
