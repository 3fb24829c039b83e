/*
 * Shows and edits the look of the widget held in a WidgetHolder received from the bus: status
 * indicator, icon color, background, inactive color mode, app icon filter and background pattern.
 * Each option opens DialogActivity with either an options file or a chooser fragment, and the
 * request code it uses is the slot in widget.colorBits that the chosen index is written to.
 * onActivityResult writes that slot, posts Singleton.INSTANCE on the bus and calls refreshValues.
 * The rows carry no values until onWidgetLoaded supplies the holder.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.db.IconSource;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.events.Singleton;
import com.hb.settings.events.WidgetHolder;
import com.hb.settings.ui.HostingFragmentActivity.DialogActivity;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.WidgetWithToggles;
import com.hb.settings.views.ColorOptionsView;
import com.hb.settings.views.OnOptionSelectedListener;
import com.hb.settings.views.TextColorOptionsView;
import com.hb.settings.views.TextOptionsView;

import de.halfbit.a.Subscribe;

public class WidgetDesignFragment extends Fragment
        implements View.OnClickListener, OnOptionSelectedListener {

    private static final String TAG = WidgetDesignFragment.class.getSimpleName();

    /**
     * These label arrays are indexed directly by widget getters, so each value must stay within
     * its array: emptyLabels by getStyle (0 to 2), colorLabels by getAppsFilter (0 to 3),
     * colorModeLabels by getInactiveColorMode (0 or 1) and sizeLabels by getIndicatorType (0 to
     * 2).
     */
    private static final int[] emptyLabels = {R.string.style_plain, R.string.style_separators,
            R.string.style_buttons};

    private static final int[] colorLabels = {R.string.colorful, R.string.grayscale,
            R.string.filter_1, R.string.filter_2};

    private static final int[] colorModeLabels = {R.string.auto, R.string.gray};

    private static final int[] sizeLabels = {R.string.hidden, R.string.wide, R.string.narrow};

    private TextColorOptionsView statusView, backgroundView;
    private TextOptionsView inactiveView, filterOption;
    private ColorOptionsView iconColorView, patternView;
    /**
     * Set by onWidgetLoaded; the handlers return early while WidgetHolder.getWidget gives null for
     * it.
     */
    private WidgetHolder widgetState;

    /**
     * TextColorOptionsView rows report which of their areas was tapped through onItemSelected; all
     * other rows use the plain onClick.
     */
    private View bindClick(View root, int id) {
        final View target = root.findViewById(id);
        if (target instanceof TextColorOptionsView) {
            ((TextColorOptionsView) target).setOnOptionClickListener(this);
        } else {
            target.setOnClickListener(this);
        }
        return target;
    }

    final void refreshValues() {

        FragmentActivity activity = getActivity();
        Widget widget = WidgetHolder.getWidget(widgetState);
        // The activity check also covers a detached fragment, because the colors are resolved
        // against the activity.
        if (widget == null || activity == null) {
            return;
        }

        int color = ColorUtils.getToggleColor(widget.getColorIndex(), activity);
        statusView.setValueColor(color);
        statusView.setValueText(sizeLabels[widget.getIndicatorType()]);
        // Indicator type 0 is labelled hidden, so its color swatch is hidden too.
        statusView.setColorVisible(widget.getIndicatorType() != 0);

        color = ColorUtils.getToggleColor(widget.getIconColorIndex(), activity);
        iconColorView.setValueColor(color);

        color = ColorUtils.getBackgroundColor(widget.getBackgroundColorIndex(), activity);
        backgroundView.setValueColor(color);
        backgroundView.setValueText(emptyLabels[widget.getStyle()]);
        // Style 2 is the buttons style; it shows no background color and, further down, no pattern
        // row.
        backgroundView.setColorVisible(widget.getStyle() != 2);

        WidgetWithToggles wwt = WidgetHolder.getWidgetWithToggles(widgetState);
        boolean hasAppIcon = false;

        // The app filter matters only when some toggle is an IconSource, so its row is hidden
        // otherwise.
        for (Toggle toggle : wwt.toggles) {
            if (toggle instanceof IconSource) {
                hasAppIcon = true;
                break;
            }
        }
        filterOption.setVisibility(hasAppIcon ? View.VISIBLE : View.GONE);
        filterOption.setValueText(colorLabels[widget.getAppsFilter()]);

        int index = widget.getInactiveColorMode();
        inactiveView.setValueText(colorModeLabels[index]);

        boolean isVisible = widget.getStyle() != 2;
        patternView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // color still holds the background color from above. A SPECIAL_VALUE background is
        // replaced by R.color.default_notification for the pattern row, and a pattern id of 0
        // passes SPECIAL_VALUE instead of any color.
        int patternId = ColorUtils.getPatternResource(widget.getBackgroundColorIndex(), widget.getPatternIndex());
        if (color == ColorUtils.SPECIAL_VALUE) {
            color = getResources().getColor(R.color.default_notification);
        }
        patternView.setValueColor(patternId == 0 ? ColorUtils.SPECIAL_VALUE : color);
        patternView.setValuePatternId(patternId);
    }

    private void notifyWidgetChanged() {
        // Posts Singleton.INSTANCE as the change signal; the widget itself is not sent.
        SettingsApp.from(this).bus.post(Singleton.INSTANCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_widget_design, container, false);

        // These fields are assigned only here, so refreshValues must not run before onCreateView.
        iconColorView = (ColorOptionsView) bindClick(view, R.id.view2);
        statusView = (TextColorOptionsView) bindClick(view, R.id.view1);
        inactiveView = (TextOptionsView) bindClick(view, R.id.view6);
        backgroundView = (TextColorOptionsView) bindClick(view, R.id.view3);
        filterOption = (TextOptionsView) bindClick(view, R.id.view4);
        patternView = (ColorOptionsView) bindClick(view, R.id.view7);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled dialog leaves the widget unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        // Request codes map to options as follows: 0 status color, 1 icon color, 2 background
        // color, 3 inactive color mode, 4 style, 5 indicator type, 6 apps filter, 7 pattern.
        // Colors come back as color-index, options as option-index and the pattern as
        // pattern-index, and each one defaults to 0 when the extra is missing.
        Widget widget = WidgetHolder.getWidget(widgetState);

        if (widget == null) return;

        // The request code is the slot of the value in the widget's bits
        if (requestCode == 0) {
            int colorIndex = data.getIntExtra("color-index", 0);
            widget.colorBits = BitUtils2.setByte(widget.colorBits, colorIndex, 0);
            // Each branch writes its slot, posts the change signal and then redraws the rows from
            // the updated widget.
            notifyWidgetChanged();
            refreshValues();
        } else if (requestCode == 1) {
            int colorIndex = data.getIntExtra("color-index", 0);
            // For example, picking the third icon color returns color-index 2 under request 1, and
            // setByte writes 2 into slot 1 of colorBits.
            widget.colorBits = BitUtils2.setByte(widget.colorBits, colorIndex, 1);
            notifyWidgetChanged();
            refreshValues();
        } else if (requestCode == 3) {
            int colorIndex = data.getIntExtra("option-index", 0);
            widget.colorBits = BitUtils2.setByte(widget.colorBits, colorIndex, 3);
            notifyWidgetChanged();
            refreshValues();
        } else if (requestCode == 4) {
            int colorIndex = data.getIntExtra("option-index", 0);
            widget.colorBits = BitUtils2.setByte(widget.colorBits, colorIndex, 4);
            notifyWidgetChanged();
            refreshValues();
        } else if (requestCode == 2) {
            int colorIndex = data.getIntExtra("color-index", 0);
            widget.colorBits = BitUtils2.setByte(widget.colorBits, colorIndex, 2);
            notifyWidgetChanged();
            refreshValues();
        } else if (requestCode == 5) {
            int colorIndex = data.getIntExtra("option-index", 0);
            widget.colorBits = BitUtils2.setByte(widget.colorBits, colorIndex, 5);
            notifyWidgetChanged();
            refreshValues();
        } else if (requestCode == 6) {
            int colorIndex = data.getIntExtra("option-index", 0);
            widget.colorBits = BitUtils2.setByte(widget.colorBits, colorIndex, 6);
            notifyWidgetChanged();
            refreshValues();
        } else if (requestCode == 7) {
            int patternIndex = data.getIntExtra("pattern-index", 0);
            widget.colorBits = BitUtils2.setByte(widget.colorBits, patternIndex, 7);
            notifyWidgetChanged();
            refreshValues();
        }
    }

    @Override
    public void onItemSelected(View view, int itemIndex) {
        Widget widget = WidgetHolder.getWidget(widgetState);
        if (widget == null) return;
        int id = view.getId();
        Intent intent;
        if (id == R.id.view1) {
            // The left area opens the indicator type options under request 5; any other area opens
            // the color chooser under request 0.
            if (itemIndex == R.id.clickable_left) {
                intent = new Intent(getActivity(), DialogActivity.class);
                intent.putExtra("options-file", "options_status_indicator");
                intent.putExtra("option-index", widget.getIndicatorType());
                startActivityForResult(intent, 5);
            } else {
                intent = new Intent(getActivity(), DialogActivity.class);
                intent.putExtra("fragment", ColorChooserFragment.class.getName());
                intent.putExtra("fragment-scrollable", true);
                intent.putExtra("title", R.string.status_indicator);
                intent.putExtra("color-index", widget.getColorIndex());
                startActivityForResult(intent, 0);
            }
        } else if (id == R.id.view3) {
            // The background row splits the same way: the left area picks the style under request
            // 4, and the other area picks the background color under request 2 with
            // show-background set.
            if (itemIndex == R.id.clickable_left) {
                intent = new Intent(getActivity(), DialogActivity.class);
                intent.putExtra("options-file", "options_background");
                intent.putExtra("option-index", widget.getStyle());
                startActivityForResult(intent, 4);
            } else {
                intent = new Intent(getActivity(), DialogActivity.class);
                intent.putExtra("fragment", ColorChooserFragment.class.getName());
                intent.putExtra("fragment-scrollable", true);
                intent.putExtra("title", R.string.background);
                intent.putExtra("show-background", true);
                intent.putExtra("color-index", widget.getBackgroundColorIndex());
                startActivityForResult(intent, 2);
            }
        }
    }

    @Subscribe
    public void onWidgetLoaded(WidgetHolder event) {
        // The holder is stored even without a view. The refresh is posted to the view so that it
        // runs later on the UI thread.
        widgetState = event;
        final View v = getView();
        if (v != null) {
            v.post(new RefreshRunnable(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens after onCreateView, so getView normally returns the view when
        // events arrive.
        SettingsApp.from(this).bus.register(this);
    }

    @Override
    public void onClick(View v) {

        Widget widget = WidgetHolder.getWidget(widgetState);

        if (widget == null) return;

        int id = v.getId();
        Intent intent;
        // view2 is a plain ColorOptionsView, so the icon color is picked here rather than in
        // onItemSelected.
        if (id == R.id.view2) {
            intent = new Intent(getActivity(), DialogActivity.class);
            intent.putExtra("fragment", ColorChooserFragment.class.getName());
            intent.putExtra("fragment-scrollable", true);
            intent.putExtra("title", R.string.icon);
            intent.putExtra("color-index", widget.getIconColorIndex());
            startActivityForResult(intent, 1);
        } else if (id == R.id.view6) {
            intent = new Intent(getActivity(), DialogActivity.class);
            intent.putExtra("options-file", "options_inactive_color");
            intent.putExtra("option-index", widget.getInactiveColorMode());
            startActivityForResult(intent, 3);
        } else if (id == R.id.view8) {
            intent = new Intent(getActivity(), DialogActivity.class);
            intent.putExtra("options-file", "options_toggle");
            intent.putExtra("option-index", widget.getStyle());
            startActivityForResult(intent, 4);
        } else if (id == R.id.view4) {
            intent = new Intent(getActivity(), DialogActivity.class);
            intent.putExtra("options-file", "options_apps_filter");
            intent.putExtra("option-index", widget.getAppsFilter());
            startActivityForResult(intent, 6);
        } else if (id == R.id.view7) {
            // Both the background color index and the current pattern index are passed in, and
            // only pattern-index is read back.
            intent = new Intent(getActivity(), DialogActivity.class);
            intent.putExtra("fragment", PatternChooserFragment.class.getName());
            intent.putExtra("fragment-scrollable", true);
            intent.putExtra("title", R.string.background_pattern);
            intent.putExtra("color-index", widget.getBackgroundColorIndex());
            intent.putExtra("pattern-index", widget.getPatternIndex());
            startActivityForResult(intent, 7);
        }
    }

    @Override
    public void onPause() {
        // Unregistration comes before super.onPause, mirroring the registration after
        // super.onResume.
        SettingsApp.from(this).bus.unregister(this);
        super.onPause();
    }
}
