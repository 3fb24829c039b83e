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
    public void onLoaded(Object result) {
        owner.toggleList = (ToggleListEvent) result;
        app.bus.c(owner.toggleList);
    }

    @Override
    public Object load(Object scope) {
        ArrayList list = ToggleUtils.loadToggleList(owner.getActivity());
        return new ToggleListEvent(list);
    }
}
