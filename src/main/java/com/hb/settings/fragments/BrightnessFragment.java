/*
 * Lets the user set screen brightness with a 0..100 slider, an automatic-mode check box and preset
 * buttons, and keeps those controls in step with the system settings. onResume registers a
 * BrightnessObserver on the brightness level and mode, so changes made elsewhere come back through
 * updateControls; onPause removes it. Every write goes through applyBrightness, which turns
 * automatic mode off before it stores a level through BrightnessController. The slider and the
 * write paths share one linear mapping between progress 0..100 and level 18..255.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.hb.settings.R;
import com.hb.settings.toggles.BrightnessController;

public class BrightnessFragment extends android.support.v4.app.Fragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    private CheckBox autoCheckBox;
    private SeekBar slider;
    /**
     * Bound to the looper of the thread that constructs the fragment; the observer's onChange
     * calls are delivered through it.
     */
    private final Handler handler = new Handler();
    private final ContentObserver brightnessObserver = new BrightnessObserver(this, handler);

    /**
     * Shared write path for the slider, check box and buttons. A stored level only matters in
     * manual mode, so automatic mode is switched off first. A null activity, which getActivity
     * returns while the fragment is not attached, makes the call do nothing.
     */
    private static void applyBrightness(int brightness, Activity activity) {
        if (activity != null) {
            int brightnessMode = BrightnessController.getBrightnessMode(activity);
            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                BrightnessController.setBrightnessMode(activity, false, activity.getWindow());
            }
            BrightnessController.setBrightness(activity, brightness, activity.getWindow());
        }
    }

    /**
     * Reads the current level and mode and pushes them into the slider and check box; onResume and
     * BrightnessObserver call it. Example: level 136 gives (136 - 18) * 100 / 237F = 49.78,
     * truncated to progress 49. The slider stays disabled while automatic mode is on.
     */
    final void updateControls() {
        Activity activity = getActivity();
        if (activity != null) {
            int brightness = BrightnessController.getBrightness(activity);
            // maps brightness 18..255 to slider progress 0..100
            brightness = (int) ((brightness - 18) * 100 / 237F);
            slider.setProgress(brightness);

            int brightnessMode = BrightnessController.getBrightnessMode(activity);
            boolean auto = brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            // The listener is attached in onCreateView, so when this changes the box's state it
            // also runs onCheckedChanged.
            autoCheckBox.setChecked(auto);
            slider.setEnabled(!auto);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All five buttons share onClick, which tells them apart by id. The slider maximum is
        // fixed at 100 to match the mapping used in updateControls and the write paths.
        View view = inflater.inflate(R.layout.fragment_brightness, container, false);

        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button3).setOnClickListener(this);
        view.findViewById(R.id.button4).setOnClickListener(this);
        view.findViewById(R.id.button5).setOnClickListener(this);

        autoCheckBox = (CheckBox) view.findViewById(R.id.checkbox1);
        slider = (SeekBar) view.findViewById(R.id.slider1);
        slider.setMax(100);

        autoCheckBox.setOnCheckedChangeListener(this);
        slider.setOnSeekBarChangeListener(this);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both URIs go to the same observer with descendants included. updateControls then syncs
        // the controls with values that may have changed while the fragment was paused.
        ContentResolver resolver = getActivity().getContentResolver();
        resolver.registerContentObserver(Settings.System.getUriFor(
                Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);
        resolver.registerContentObserver(Settings.System.getUriFor(
                Settings.System.SCREEN_BRIGHTNESS_MODE), true, brightnessObserver);
        updateControls();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A single unregister call removes both registrations made in onResume().
        getActivity().getContentResolver().unregisterContentObserver(brightnessObserver);
    }

    /**
     * Writes the mode only when BrightnessController reports a mode other than -1. Unchecking also
     * applies the level the slider shows: progress 50 gives 50 * 237 / 100 + 18 = 136.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Activity activity = getActivity();
        if (activity != null) {
            if (BrightnessController.getBrightnessMode(activity) != -1) {
                BrightnessController.setBrightnessMode(activity, isChecked, activity.getWindow());
            }

            if (!isChecked) {
                int brightness = slider.getProgress() * 237 / 100 + 18;
                applyBrightness(brightness, activity);
            }
        }
    }

    /**
     * Presets: button1 is 77, button2 136, button3 195 and button4 18; any other id, button5
     * included, keeps the initial 255. The activity closes after the level is applied, so a preset
     * takes a single tap.
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            int brightness = 255;
            switch (v.getId()) {
                case R.id.button1:
                    brightness = 77;
                    break;
                case R.id.button2:
                    brightness = 136;
                    break;
                case R.id.button3:
                    brightness = 195;
                    break;
                case R.id.button4:
                    brightness = 18;
                    break;
            }
            applyBrightness(brightness, activity);
            activity.finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The level is applied once, when the drag ends, not on every progress step. A null getActivity() is
        // tolerated by applyBrightness.
        int brightness = seekBar.getProgress() * 237 / 100 + 18;
        applyBrightness(brightness, getActivity());
    }
}
