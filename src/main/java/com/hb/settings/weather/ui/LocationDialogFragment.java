/*
 * Implements DialogContent for a one-button prompt: onCreateView inflates the shared message
 * layout, onViewCreated sets the prompt text, and the getters give the title, one button and
 * neither glyph nor background. A click on that button sets enabled on the application's
 * WeatherSetting component, saves it and closes the host activity.
 */
package com.hb.settings.weather.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.ui.DialogContent;
import com.hb.settings.weather.props.WeatherSetting;

/**
 * Location prompt hosted in DialogActivity. Its button records that the prompt was shown.
 */
public class LocationDialogFragment extends Fragment implements DialogContent {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_material_dialog_message, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.weather_location_prompt);
    }

    @Override
    public final int[] getButtons() {
        // One pair: view id button1 with the got_it label.
        return new int[] { R.id.button1, R.string.got_it };
    }

    @Override
    public final int getGlyph() {
        return 0;
    }

    @Override
    public final int getBackgroundId() {
        return 0;
    }

    @Override
    public final void onDialogCreated() {
    }

    @Override
    public final int getTitleId() {
        return R.string.location;
    }

    @Override
    public final void onButtonClick(int buttonId) {
        if (buttonId == R.id.button1) {
            // Fetched from the application on each click rather than kept in the fragment.
            final WeatherSetting settings = SettingsApp.from(this).getComponent(WeatherSetting.class);
            settings.enabled = true;
            // Saved before finishing, so the change outlasts the closing activity.
            settings.save();
            getActivity().finish();
        }
    }
}
