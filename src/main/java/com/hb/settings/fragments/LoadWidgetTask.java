/*
 * Loads the widget stored under the fixed scope "sb@1" together with that scope's toggles and
 * wraps both in a WidgetHolder. In onPostExecute the holder is stored in
 * WidgetConfigFragment.widgetState and then posted on the app bus.
 */
package com.hb.settings.fragments;

import com.hb.async.BackgroundTask;
import com.hb.settings.SettingsApp;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.events.WidgetHolder;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.utils.WidgetWithToggles;

final class LoadWidgetTask extends BackgroundTask {

    final WidgetConfigFragment owner;
    final SettingsApp app;

    LoadWidgetTask(WidgetConfigFragment owner, SettingsApp app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onPostExecute(Object result) {
        owner.widgetState = (WidgetHolder) result;
        app.bus.post(owner.widgetState);
    }

    @Override
    public Object doInBackground(Object scope) {
        // The worker must pass the SettingsApp as the scope, or this cast throws
        // ClassCastException.
        SettingsDatabase db = SettingsDatabase.getInstance((SettingsApp) scope);
        final Widget widget = db.findWidgetByScope("sb@1");
        Toggle[] toggles = db.getToggles(ToggleUtils.toggleFactory, "sb@1");
        WidgetHolder holder = new WidgetHolder();
        holder.widget = new WidgetWithToggles(widget, toggles);
        return holder;
    }
}
