/*
 * Dialog content that picks an error description from the hosting activity's intent and hands its
 * title, message and buttons to the dialog host. onViewCreated binds the message view, chooses an
 * errorInfo from the "error-code" extra and shows its message. getTitleId, getButtons and
 * onButtonClick then delegate to that errorInfo, so the host must call them only after the view
 * has been created.
 */
package com.hb.settings.weather.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.ui.DialogContent;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * Shows a weather error message chosen by the "error-code" intent extra.
 */
public class WeatherErrorFragment extends Fragment implements DialogContent {

    @InjectView(R.id.message) TextView mMessageView;

    private SimpleErrorInfo errorInfo;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_material_dialog_message, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, getView());

        // A missing extra reads as 0 and falls into the default case, as does any code other than
        // 1, 2 or 3.
        switch (getActivity().getIntent().getIntExtra("error-code", 0)) {
            case 1:
                errorInfo = new SimpleErrorInfo(this,
                        R.string.no_weather_service,
                        R.string.weather_error_no_service);
                break;
            case 2:
                // The array pairs each button id with its label string: button0 shows close and
                // button1 shows mobiledata.
                errorInfo = new MobileDataErrorInfo(this, new int[]{
                        R.id.button0, R.string.close,
                        R.id.button1, R.string.mobiledata});
                break;
            case 3:
                errorInfo = new LocationErrorInfo(this, new int[]{
                        R.id.button0, R.string.close,
                        R.id.button1, R.string.location});
                break;
            default:
                // The title id here is 0, and getTitleId passes it to the host unchanged.
                errorInfo = new SimpleErrorInfo(this, 0, R.string.updating_weather);
                break;
        }

        mMessageView.setText(errorInfo.message);
    }

    @Override
    public final int getBackgroundId() {
        return 0;
    }

    @Override
    public final int getGlyph() {
        return 61502;
    }

    @Override
    public final void onDialogCreated() {
    }

    @Override
    public final int getTitleId() {
        return errorInfo.title;
    }

    @Override
    public final void onButtonClick(int buttonId) {
        errorInfo.onButtonClick(buttonId);
    }

    @Override
    public final int[] getButtons() {
        return errorInfo.buttons;
    }

}
