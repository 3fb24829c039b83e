/*
 * Reuses OptionsActivity with its own options file. Picking an option composes a mail with device
 * and app info. It is sent through FeedbackSender for option 1, or to a fixed address otherwise,
 * and then the activity closes.
 */
package com.hb.settings.ui;

import android.os.Bundle;

import com.hb.settings.utils.FeedbackMailer;

public class FeedbackOptionsActivity extends OptionsActivity {

    @Override
    public final void setOption(int which) {
        final FeedbackMailer mailer = new FeedbackMailer(this);
        mailer.compose().addDeviceInfo().addAppInfo();
        if (which == 1) {
            mailer.sendWith(new FeedbackSender(this));
        } else {
            mailer.sendTo("support@mail.example");
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is put on the intent before super.onCreate, so it is present while the base
        // class builds its layout and fragment.
        getIntent().putExtra("options-file", "options_feedback");
        super.onCreate(savedInstanceState);
    }

}
