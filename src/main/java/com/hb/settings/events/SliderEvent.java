package com.hb.settings.events;

import android.support.v4.app.Fragment;

import com.hb.settings.SettingsApp;

public final class SliderEvent {

    public final int first;
    public final int second;

    private SliderEvent(final int first, final int second) {
        this.first = first;
        this.second = second;
    }

    public static void post(final Fragment context, final int first, final int second) {
        SettingsApp.from(context).bus.post(new SliderEvent(first, second));
    }

}
