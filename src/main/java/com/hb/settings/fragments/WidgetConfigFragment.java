/*
 * Keeps the widget being configured and the list of available toggles, loading each once with
 * LoadWidgetTask and LoadToggleListTask and returning them from the @Produce getters. It also runs
 * the purchase flow: a LabelPair request gets a random payload and a buy intent from the app
 * cache, and the matching result is checked against that payload. The payload and the widget go
 * into the saved state, so both survive recreation. Bus registration lasts only from onResume to
 * onPause.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.hb.settings.SettingsApp;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.events.LabelPair;
import com.hb.settings.events.ToggleListEvent;
import com.hb.settings.events.WidgetHolder;
import com.hb.settings.service.SettingsService;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.WidgetWithToggles;

import de.halfbit.a.Produce;
import de.halfbit.a.Subscribe;

public class WidgetConfigFragment extends Fragment {

    private static final String TAG = WidgetConfigFragment.class.getSimpleName();

    WidgetHolder widgetState;
    ToggleListEvent toggleList;
    private String payload;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010 is the request started in onWidgetRequest
        if (requestCode != 1010) return;
        if (resultCode == Activity.RESULT_OK) {
            SettingsApp app = SettingsApp.from(this);
            // The cache checks the result against the payload saved when the request started. A
            // true return, when ServiceProps reports the service enabled, sends command 13 to
            // SettingsService.
            boolean fileUpdated = app.getCache().handlePurchaseResult(data, payload);
            if(fileUpdated) {
                ServiceProps props = app.getComponent(ServiceProps.class);
                if(props.enabled) {
                    FragmentActivity activity = getActivity();
                    activity.startService(SettingsService.createCommandIntent(activity, 13));
                }
            }
            // The payload is cleared only on RESULT_OK, so a cancelled flow keeps it.
            payload = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Retaining the instance keeps widgetState and toggleList across configuration changes, so
        // the loads below run only while those fields are still null.
        setRetainInstance(true);

        // When the fragment is recreated from a bundle, the widget comes back from it. toggleList
        // is never saved, so it is reloaded below.
        if (savedInstanceState != null) {
            widgetState = new WidgetHolder();
            widgetState.widget = (WidgetWithToggles)
                    savedInstanceState.get("widget_key");
            payload = savedInstanceState.getString("req_payload", null);
        }

        if (widgetState == null) {
            final SettingsApp app = SettingsApp.from(this);
            app.worker.execute(new LoadWidgetTask(this, app));
        }

        if (toggleList == null) {
            final SettingsApp app = SettingsApp.from(this);
            app.worker.execute(new LoadToggleListTask(this, app));
        }
    }

    @Subscribe
    public void onWidgetRequest(LabelPair item) {
        // A fresh random payload for each request, saved in onSaveInstanceState, lets
        // onActivityResult match the result to this request.
        payload = BitUtils2.randomId();
        PendingIntent intent = SettingsApp.from(this).getCache()
                .getBuyIntent(item.key, item.value, payload);
        if (intent != null) {
            IntentSender intentSender = intent.getIntentSender();
            try {
                getActivity().startIntentSenderForResult(intentSender,
                        1010, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    @Produce
    public WidgetHolder getWidgetState() {
        return widgetState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (widgetState != null) {
            if (widgetState.widget != null) {
                outState.putParcelable("widget_key", widgetState.widget);
            }
        }
        if (payload != null) {
            outState.putString("req_payload", payload);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsApp.from(this).bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SettingsApp.from(this).bus.unregister(this);
    }

    @Produce
    public ToggleListEvent getToggleList() {
        return toggleList;
    }
}
