/*
 * Holds what WeatherErrorFragment needs to show one error and acts on its buttons. Subclasses
 * override onButtonClick, do their own action, then call super so the activity still finishes; the
 * three-argument constructor gives no buttons.
 */
package com.hb.settings.weather.ui;

/**
 * Title, message and buttons of a weather error. Any button closes the screen.
 */
class SimpleErrorInfo {
    final WeatherErrorFragment fragment;
    /** The title string, 0 for none. */
    final int title;
    final int message;
    /** Button view ids alternating with their label string ids, or null for no buttons. */
    final int[] buttons;

    SimpleErrorInfo(WeatherErrorFragment fragment, int title, int message) {
        this(fragment, title, message, null);
    }

    SimpleErrorInfo(WeatherErrorFragment fragment, int title, int message, int[] buttons) {
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.buttons = buttons;
    }

    void onButtonClick(int buttonId) {
        // Ends the whole host activity, not just the error view.
        fragment.getActivity().finish();
    }
}
