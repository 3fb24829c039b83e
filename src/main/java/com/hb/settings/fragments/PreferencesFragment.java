/*
 * Binds preference controls to fields of ServiceProps and GeneralProps and writes each change
 * back. onViewCreated injects the views, loads both props components from the app, and seeds each
 * control from ServiceProps before attaching listeners, so the initial setChecked calls reach no
 * listener of this fragment. onCheckedChanged dispatches on the control id. The status bar icon
 * choice goes to DialogActivity and back with request code 0 and the "option-index" extra.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;
import android.widget.Toast;

import com.hb.settings.R;
import com.hb.settings.R.id;
import com.hb.settings.R.layout;
import com.hb.settings.R.string;
import com.hb.settings.SdkLevels;
import com.hb.settings.SettingsApp;
import com.hb.settings.props.GeneralProps;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.ui.HostingFragmentActivity.DialogActivity;
import com.hb.settings.views.CheckboxView;
import com.hb.settings.views.TextOptionsView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

/**
 * Fragment shows common application preferences.
 */
public class PreferencesFragment extends Fragment implements OnCheckedChangeListener {

    /**
     * Indexed by prefs.statusBarIcon, so that value must stay within 0..4 or updateDecoratorText
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] optionLabels = new int[] { R.string.icon, R.string.battery, R.string.hidden, R.string.battery,
            R.string.battery };

    @InjectView(id.checkbox1) Switch mServiceSwitch;
    @InjectView(id.view1) TextOptionsView mNotificationDecorator;
    @InjectView(id.checkbox2) CheckboxView mVibrateOnSwitch;
    @InjectView(id.checkbox3) CheckboxView mUsageStatistics;
    @InjectView(id.checkbox4) CheckboxView mSensitiveNotification;
    @InjectView(id.checkbox5) CheckboxView mWeatherLog;

    private ServiceProps prefs;
    private GeneralProps notificationPrefs;

    private void updateDecoratorText(){
        // statusBarIcon picks the label. For example, value 2 shows R.string.hidden.
        mNotificationDecorator.setValueText(optionLabels[prefs.statusBarIcon]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout.fragment_preferences, container, false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one onNotificationDecoratorClick uses. Any other result leaves the
        // setting unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0){
            // If the extra is missing, the value falls back to index 0.
            prefs.statusBarIcon = data.getIntExtra("option-index", 0);
            prefs.save();
            updateDecoratorText();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before any use of the annotated fields below.
        ButterKnife.inject(this, view);
        final SettingsApp app = SettingsApp.from(this);
        prefs = app.getComponent(ServiceProps.class);
        notificationPrefs = app.getComponent(GeneralProps.class);
        mWeatherLog.setChecked(prefs.weatherLog);
        mVibrateOnSwitch.setChecked(prefs.notifications);
        mServiceSwitch.setChecked(prefs.enabled);
        mUsageStatistics.setChecked(prefs.usageStatistics);
        mSensitiveNotification.setChecked(prefs.hideOnLockScreen);
        // Before Lollipop the sensitive-notification control is hidden, but its value is still
        // seeded.
        mSensitiveNotification.setVisibility(SdkLevels.hasLollipop ? View.VISIBLE : View.GONE);
        updateDecoratorText();
        mWeatherLog.setOnCheckedChangeListener(this);
        mServiceSwitch.setOnCheckedChangeListener(this);
        mVibrateOnSwitch.setOnCheckedChangeListener(this);
        mUsageStatistics.setOnCheckedChangeListener(this);
        mSensitiveNotification.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked){
        final FragmentActivity context = getActivity();
        final int buttonId = button.getId();
        if (buttonId == id.checkbox1){
            prefs.enabled = checked;
            // The service switch saves asynchronously and hands NotifyRunnable the new state.
            prefs.saveAsync(new NotifyRunnable(this, context, checked));

        } else if (buttonId == id.checkbox2){
            prefs.notifications = checked;
            prefs.save();

        } else if (buttonId == id.checkbox3){
            prefs.usageStatistics = checked;
            prefs.save();
            // The value is saved first. Turning it on shows a toast, and turning it off opens a
            // message dialog.
            if (prefs.usageStatistics) {
                Toast.makeText(context, string.you_are_great, Toast.LENGTH_LONG).show();
            } else {
                startActivity(MessageDialogFragment.createIntent(string.analytics_message, string.close, context));
            }

        } else if (buttonId == id.checkbox4){
            prefs.hideOnLockScreen = checked;
            prefs.save();
            // Besides saving hideOnLockScreen, a false GeneralProps.vibrate is set to true and
            // saved, and an info dialog opens. While vibrate stays true, later changes skip this
            // step.
            if (!notificationPrefs.vibrate){
                notificationPrefs.vibrate = true;
                notificationPrefs.save();
                startActivity(MessageDialogFragment.createIntent(string.sensitive_notification_info, string.got_it, context));
            }

        } else if (buttonId == id.checkbox5) {
            prefs.weatherLog = checked;
            // The weatherLog change saves asynchronously with a ServiceStarter passed to
            // saveAsync.
            prefs.saveAsync(new ServiceStarter(this, context));
        }
    }

    @OnClick(id.view1)
    public void onNotificationDecoratorClick(View view){
        if (view.getId() == id.view1){
            final Intent intent = new Intent(getActivity(), DialogActivity.class);
            // The options file is chosen by platform level. The current index is passed under the
            // same extra name that onActivityResult reads back.
            intent.putExtra("options-file", SdkLevels.hasJellyBean ? "options_decorator41" : "options_decorator40");
            intent.putExtra("option-index", prefs.statusBarIcon);
            startActivityForResult(intent, 0);
        }
    }

}
