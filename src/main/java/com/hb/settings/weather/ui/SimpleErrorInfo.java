package com.hb.settings.weather.ui;

/**
 * Title, message and buttons of a weather error. Any button closes the screen.
 */
class SimpleErrorInfo {
    final WeatherErrorFragment fragment;
    /** The title string, 0 for none. */
    final int position;
    final int message;
    /** Button view ids alternating with their label string ids, or null for no buttons. */
    final int[] bounds;

    SimpleErrorInfo(WeatherErrorFragment fragment, int position, int message) {
        this(fragment, position, message, null);
    }

    SimpleErrorInfo(WeatherErrorFragment fragment, int position, int message, int[] bounds) {
        this.fragment = fragment;
        this.position = position;
        this.message = message;
        this.bounds = bounds;
    }

    void setPosition(int buttonId) {
        fragment.getActivity().finish();
    }
}
