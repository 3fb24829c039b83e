/*
 * Builds the list of available toggle items for the fragment's activity, then in onPostExecute
 * stores the resulting ToggleListEvent in WidgetConfigFragment.toggleList and posts it on the app
 * bus.
 */
package com.hb.settings.fragments;

import com.hb.async.BackgroundTask;
import com.hb.settings.SettingsApp;
import com.hb.settings.events.ToggleListEvent;
import com.hb.settings.utils.ToggleUtils;

import java.util.ArrayList;

final class LoadToggleListTask extends BackgroundTask {

    final WidgetConfigFragment owner;
    final SettingsApp app;

    LoadToggleListTask(WidgetConfigFragment owner, SettingsApp app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onPostExecute(Object result) {
        owner.toggleList = (ToggleListEvent) result;
        app.bus.post(owner.toggleList);
    }

    @Override
    public Object doInBackground(Object scope) {
        // The fragment must still be attached here, because the list is built against
        // getActivity().
        ArrayList list = ToggleUtils.getAvailableItems(owner.getActivity());
        return new ToggleListEvent(list);
    }
}
