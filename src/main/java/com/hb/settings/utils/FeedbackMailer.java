/*
 * Builds the mail text in one reusable StringBuilder through chained calls: compose clears it,
 * addDeviceInfo and addAppInfo each append a line, and sendTo or sendWith hands the current text
 * on. Without compose, a reused instance keeps the text of earlier mails. The static send is where
 * the intent is built, and FeedbackSender calls it directly.
 */
package com.hb.settings.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.hb.settings.R;
import com.hb.settings.ui.FeedbackSender;

/**
 * Composes a feedback mail with the device and app details and hands it to a mail app.
 */
public final class FeedbackMailer {

    private final Activity activity;
    private final StringBuilder text = new StringBuilder();

    public FeedbackMailer(Activity activity) {
        this.activity = activity;
    }

    public FeedbackMailer compose() {
        text.setLength(0);
        return this;
    }

    public FeedbackMailer addDeviceInfo() {
        // Appends a line of the form "Device: <manufacturer> <model>, Android <release>".
        text.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        return this;
    }

    public FeedbackMailer addAppInfo() {
        text.append("App: ").append(activity.getPackageName()).append(' ')
                .append(BitUtils2.getAppVersion(activity)).append('\n');
        return this;
    }

    public void sendTo(String address) {
        send(activity, address, text.toString());
    }

    public void sendWith(FeedbackSender sender) {
        // The sender puts the weather log report below this text before mailing.
        sender.send(text.toString());
    }

    /** Opens the mail app chooser with text addressed to address. */
    public static void send(Activity activity, String address, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type keeps mail apps as the candidates in the chooser.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser its default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
