/*
 * Applies a brightness taken from the launching intent to this activity's window. It then hands
 * itself to SettingsApp.post, so finish() in run() happens later rather than inside onCreate.
 */
package com.hb.settings.ui;

import android.app.Activity;
import android.os.Bundle;

import com.hb.settings.SettingsApp;
import com.hb.settings.toggles.BrightnessController;

public class BrightnessControlActivity extends Activity implements Runnable {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrightnessController.applyWindowBrightness(getWindow(), getIntent());
        SettingsApp.from(this).post(this);
    }

    @Override
    public void run() {
        finish();
    }

}
