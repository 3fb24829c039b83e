/*
 * Edits one weather toggle's temperature unit and location source, writing each choice straight
 * into the WeatherToggle read from the intent. The spinner stores the unit, and the first radio
 * button selects kind 0 and clears any location. The second radio button enables an address field
 * whose suggestions come from AddressSuggestionAdapter; picking a suggestion stores its name, its
 * coordinates and kind 1. Network state arrives over the event bus between onStart and onStop.
 * While the device is offline, each text change schedules a timeout event that shows a no-internet
 * error on the field.
 */
package com.hb.settings.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.ui.HostingFragmentActivity;
import com.hb.settings.ui.TitleProvider;
import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.props.WeatherSetting;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.halfbit.a.EventBus;
import de.halfbit.a.Subscribe;
import de.halfbit.a.b.NetworkState;

/**
 * Options of a weather toggle: temperature unit and location.
 */
public class WeatherToggleOptionsFragment extends Fragment
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, TitleProvider {

    /**
     * Returns null for a null address. Otherwise it joins the first two address lines with ", ",
     * or gives the first line alone when there is no second.
     */
    static String formatAddress(Address address) {
        return address == null ? null : address.getAddressLine(1) == null ? address.getAddressLine(0) :
                address.getAddressLine(0) + ", " + address.getAddressLine(1);
    }

    /**
     * Obtained in onViewCreated and registered from onStart to onStop, so events reach this
     * fragment only while it is started.
     */
    private EventBus eventBus;
    private WeatherToggle toggle;
    /**
     * A single instance is posted for every offline text change, and pending posts are cancelled
     * by class, not by instance.
     */
    private TimeoutEvent delayedEvent = new TimeoutEvent();

    /**
     * Stays false until the first NetworkState event arrives, so any text typed before then is
     * treated as offline.
     */
    private boolean hasInternet;

    @InjectView(R.id.edit1) AutoCompleteTextView mEditText;
    @InjectView(R.id.radio1) RadioButton mRadioButton1;
    @InjectView(R.id.radio2) RadioButton mRadioButton2;
    @InjectView(R.id.spinner1) Spinner mTempUnitSpinner;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_options_weather, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, getView());

        final FragmentActivity activity = getActivity();
        // The keyboard starts hidden; this code shows it only from the second radio button's
        // click.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        eventBus = EventBus.getInstance(activity);

        final Intent intent = activity.getIntent();
        toggle = intent.getParcelableExtra("toggle");

        // Set up the spinner and it's adapter
        bindView(mTempUnitSpinner, toggle.getUnit(), this);

        // radio buttons
        mRadioButton1.setChecked(toggle.getKind() == 0);
        // The two buttons are kept mutually exclusive by hand here and in onClick, and any kind
        // other than 0 checks the second button.
        mRadioButton2.setChecked(!mRadioButton1.isChecked());

        // text edit
        if (toggle.getKind() == 1) {
            // Only a kind 1 toggle shows its saved name and enables the field; for other kinds the
            // field keeps its layout state.
            mEditText.setText(toggle.name);
            mEditText.setEnabled(true);
        }
        // Suggestions start after three typed characters.
        mEditText.setThreshold(3);
        mEditText.addTextChangedListener(this);
        mEditText.setOnItemClickListener(this);
        mEditText.setAdapter(new AddressSuggestionAdapter(this));

        final WeatherSetting settings = SettingsApp.from(this).getComponent(WeatherSetting.class);
        // The prompt repeats on every view creation until the setting is enabled.
        if (!settings.enabled) {
            openLocationDialog();
        }
    }

    private void openLocationDialog() {
        final Intent intent = new Intent(getActivity(), HostingFragmentActivity.DialogActivity.class);
        intent.putExtra("fragment", LocationDialogFragment.class.getName());
        startActivity(intent);
    }

    @Override
    public final void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public final void onStop() {
        // Any pending timeout is cancelled before unregistering, so none is left queued once the
        // fragment has stopped.
        eventBus.cancelDelayed(TimeoutEvent.class);
        eventBus.unregister(this);
        super.onStop();
    }

    private void setKeyboardVisible(boolean visible) {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Showing the keyboard targets the field itself, while hiding it needs the field's
            // window token.
            imm.showSoftInput(mEditText, 0);
        } else {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public final void onDestroyView() {
        mEditText.setOnFocusChangeListener(null);
        // Removing the watcher keeps text changes from reaching this fragment after its views go
        // away.
        mEditText.removeTextChangedListener(this);
        super.onDestroyView();
    }

    /**
     * Posted a second after a text change while there is no network connection.
     */
    @Subscribe
    public void onTimeout(TimeoutEvent event) {
        updateErrorHint();
    }

    @Subscribe
    public void onNetworkState(NetworkState event) {
        hasInternet = event.isConnected();
        updateErrorHint();
    }

    private void updateErrorHint() {
        // The error shows only when the address option is checked and the last network state was
        // disconnected; in every other case it is cleared.
        if (!mRadioButton2.isChecked() || hasInternet) {
            // Reset the error
            mEditText.setError(null);
        } else {
            // Show the error
            CharSequence message =
                    getResources().getString(R.string.weather_error_no_internet);
            mEditText.setError(message);
        }
    }

    @Override
    public final int getTitleId() {
        return R.string.weather;
    }

    @Override
    @OnClick({R.id.radio1, R.id.radio2, R.id.icon})
    public void onClick(View v) {
        if (v.getId() == R.id.icon) {
            openLocationDialog();
        } else {
            // radio1 yields true and radio2 yields false. The buttons are set to match before the
            // hint is refreshed, because updateErrorHint reads the second button.
            boolean current = v.getId() == R.id.radio1;
            mRadioButton1.setChecked(current);
            mRadioButton2.setChecked(!current);
            updateErrorHint();

            if (current) {
                // Kind 0 resets the stored coordinates to 0.0 and clears the name, so no earlier
                // address survives a switch back.
                toggle.setKind(0);
                toggle.setLatitude(0.0d);
                toggle.setLongitude(0.0d);
                toggle.name = null;
                mEditText.setText("");
                mEditText.setEnabled(false);
            } else {
                mEditText.setEnabled(true);
                mEditText.requestFocus();
                setKeyboardVisible(true);
            }
        }
    }

    // Text watcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When there is network connectivity filter the suggestions
        if (hasInternet) {
            ((AddressSuggestionAdapter) mEditText.getAdapter()).getFilter().filter(s);
            // A pending offline timeout is dropped as soon as text is typed with a connection.
            eventBus.cancelDelayed(TimeoutEvent.class);
        } else {
            // Start a delayed event that will update the error.
            eventBus.postDelayed(delayedEvent, 1000L);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // AutoCompleteTextView's OnItemClickListener

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the adapter's current suggestions, so the stored address is the one
        // that was tapped.
        final Address address = ((AddressSuggestionAdapter) mEditText.getAdapter()).getAddress(position);
        toggle.name = formatAddress(address);
        toggle.setLatitude(address.getLatitude());
        toggle.setLongitude(address.getLongitude());
        // Kind 1 marks a location chosen from a suggestion, and the keyboard is hidden once it is
        // stored.
        toggle.setKind(1);
        setKeyboardVisible(false);
    }

    // OnItemSelectedListener

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Only spinner1 uses this listener; any other view throws IllegalArgumentException.
        switch (parent.getId()) {
            case R.id.spinner1:
                // The selected position, 0 for the first entry of weather_unit, is written at
                // index 0 of the toggle's preferences buffer.
                toggle.preferences.buffer.putInt(0, position);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    private void bindView(
            Spinner spinner, int selectedValue,
            AdapterView.OnItemSelectedListener listener) {
        // Entries come from the weather_unit array, so the value passed to setSelection must be a
        // valid index into it; the listener is attached after the initial selection is set.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.weather_unit, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedValue);
        spinner.setOnItemSelectedListener(listener);
    }

}
