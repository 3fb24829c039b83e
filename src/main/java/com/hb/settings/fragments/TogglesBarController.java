/*
 * Binds a TogglesBarView found in the given root to a ToggleBarAdapter and feeds the adapter the
 * toggles of one group of a widget. The current group index is kept in selectedIndex. Each setter
 * replaces the adapter's items, its factory or both, and then calls notifyChanged.
 */
package com.hb.settings.fragments;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.hb.settings.db.Widget;
import com.hb.settings.utils.WidgetWithToggles;
import com.hb.settings.views.TogglesBarView;
import com.hb.settings.views.TogglesBarViewListener;

import java.util.ArrayList;

public final class TogglesBarController {

    final WidgetPreviewFragment fragment;
    public final TogglesBarView togglesBar;
    int selectedIndex;
    Animation inAnimation, outAnimation;

    public TogglesBarController(WidgetPreviewFragment fragment, int selectedIndex,
                                View root, int togglesBarId, TogglesBarViewListener listener) {
        this.fragment = fragment;
        this.selectedIndex = selectedIndex;
        togglesBar = (TogglesBarView) root.findViewById(togglesBarId);
        togglesBar.setItemsBarViewListener(listener);
        // getAdapter casts back to ToggleBarAdapter, so the bar's adapter must not be replaced
        // with any other type.
        togglesBar.setAdapter(new ToggleBarAdapter(fragment));
    }

    public final void clearListener() {
        // Passes null so the bar no longer reports to the listener given in the constructor.
        togglesBar.setItemsBarViewListener(null);
    }

    public final void setToggles(int selectedIndex, WidgetWithToggles value) {
        this.selectedIndex = selectedIndex;
        ArrayList items = value.getTogglesByGroup(this.selectedIndex);
        ToggleBarAdapter adapter = getAdapter();
        adapter.items = items;
        adapter.notifyChanged();
    }

    public final void setTogglesWithContext(int groupIndex,
            WidgetWithToggles value, Context context) {

        this.selectedIndex = groupIndex;
        ArrayList items = value.getTogglesByGroup(this.selectedIndex);
        ToggleBarAdapter adapter = getAdapter();
        adapter.items = items;
        // Unlike setToggles, this also makes sure the adapter has a factory for this widget and
        // context before it notifies.
        adapter.ensureFactory(value.widget, context);
        adapter.notifyChanged();
    }

    public final void bindWidget(Widget widget, Context context) {
        ToggleBarAdapter adapter = getAdapter();
        adapter.ensureFactory(widget, context);
        adapter.notifyChanged();
    }

    public final ToggleBarAdapter getAdapter() {
        return (ToggleBarAdapter) togglesBar.getAdapter();
    }
}
