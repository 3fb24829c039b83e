/*
 * Joins the user's text and the weather log report into one mail body and passes it to
 * FeedbackMailer.send.
 */
package com.hb.settings.ui;

import android.app.Activity;

import com.hb.settings.utils.FeedbackMailer;
import com.hb.settings.weather.log.WeatherLog;

/**
 * Sends the feedback with the weather log below it (option 1 of options_feedback), to the address
 * ExtensionsFragment sends that log to.
 */
public final class FeedbackSender {

    private final Activity activity;

    public FeedbackSender(Activity activity) {
        this.activity = activity;
    }

    public void send(String text) {
        // Enables the log first because getLog throws IllegalStateException while it is disabled;
        // the log stays enabled afterwards.
        WeatherLog.setEnabled(true, activity);
        FeedbackMailer.send(activity, "feedback@developer.example",
                text + '\n' + WeatherLog.getLog());
    }
}
