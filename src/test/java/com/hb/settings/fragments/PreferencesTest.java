/*
 * Robolectric tests for the setup screen's Preferences panel: the service switch, four checkboxes,
 * the status-icon option dialog, and the analytics hit sent on saving. Each test builds
 * WidgetSetupActivity, opens the panel through a menu item, and clicks its views. It then drains
 * app.worker and reads ServiceProps through a new PropsManager, so the values come from the
 * database rather than from a cache. Started services and activities are read from the
 * application's shadow, in the order they were started.
 */
package com.hb.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.TestSupport;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.Toggle;
import com.hb.settings.props.PropsManager;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.SettingsService;
import com.hb.settings.ui.HostingFragmentActivity.DialogActivity;
import com.hb.settings.ui.WidgetSetupActivity;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.views.CheckboxView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/** The setup screen's Preferences panel (menu item button4). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private SettingsApp app;

    @Before
    public void setUp() {
        app = (SettingsApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.resetDatabase();
    }

    private View openPreferences(WidgetSetupActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.button4);
        // Idling the main looper lets the panel's views appear in fragment_container1 before it is
        // returned.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.fragment_container1);
    }

    private WidgetSetupActivity startSetup() {
        WidgetSetupActivity activity = Robolectric.buildActivity(WidgetSetupActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Draining after setup lets stored props reach the panel's views before a test reads them.
        TestSupport.drain(app.worker);
        return activity;
    }

    @Test
    public void serviceSwitchStopsAndStartsTheNotificationService() throws InterruptedException {
        WidgetSetupActivity activity = startSetup();
        Switch service = (Switch) openPreferences(activity).findViewById(R.id.checkbox1);
        // The switch starts on, so the first click turns the service off.
        assertTrue(service.isChecked());
        // Clearing earlier services makes the next started service the one this click sends.
        shadowOf(app).clearStartedServices();

        service.performClick();
        TestSupport.drain(app.worker);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(SettingsService.class.getName(), stop.getComponent().getClassName());
        // Stopping goes through startService with data command:1, not through stopService; the
        // service has to stop itself.
        assertEquals("command:1", stop.getDataString());
        assertFalse(((ServiceProps) new PropsManager(app).getProps(ServiceProps.class)).enabled);
        // A separately created service gets the stop intent, and its startup work is drained
        // before the command is delivered.
        ServiceController<SettingsService> running = Robolectric.buildService(SettingsService.class).create();
        TestSupport.drain(running.get().worker);
        running.withIntent(stop).startCommand(0, 1);
        // Gives the service's worker thread up to 10 seconds to finish before checking that it
        // stopped itself.
        running.get().worker.handler.getLooper().getThread().join(10000);
        assertTrue(shadowOf(running.get()).isStoppedBySelf());

        service.performClick();
        TestSupport.drain(app.worker);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SettingsService.class.getName(), start.getComponent().getClassName());
        // The start intent has no data, which is what tells it apart from the stop command.
        assertNull(start.getData());
        assertTrue(((ServiceProps) new PropsManager(app).getProps(ServiceProps.class)).enabled);
    }

    @Test
    public void boxesAreSavedAndReadBack() {
        View panel = openPreferences(startSetup());
        panel.findViewById(R.id.checkbox2).performClick();
        panel.findViewById(R.id.checkbox3).performClick();
        // checkbox3 and checkbox4 each start an info activity, read right after the click, so
        // checkbox2 must start none or these reads would be off by one.
        Intent analyticsInfo = shadowOf(app).getNextStartedActivity();
        panel.findViewById(R.id.checkbox4).performClick();
        Intent sensitiveInfo = shadowOf(app).getNextStartedActivity();
        panel.findViewById(R.id.checkbox5).performClick();
        TestSupport.drain(app.worker);

        assertEquals(R.string.analytics_message, analyticsInfo.getIntExtra("message-id", 0));
        assertEquals(R.string.sensitive_notification_info, sensitiveInfo.getIntExtra("message-id", 0));
        ServiceProps stored = (ServiceProps) new PropsManager(app).getProps(ServiceProps.class);
        // Each click flipped a default: notifications and usage statistics end off, and
        // lock-screen hiding and the weather log end on.
        assertFalse(stored.notifications);
        assertFalse(stored.usageStatistics);
        assertTrue(stored.hideOnLockScreen);
        assertTrue(stored.weatherLog);

        // A new activity reads the saved props, so the boxes show the stored state rather than
        // leftover view state.
        View again = openPreferences(startSetup());
        assertFalse(((CheckboxView) again.findViewById(R.id.checkbox2)).isChecked());
        assertFalse(((CheckboxView) again.findViewById(R.id.checkbox3)).isChecked());
        assertTrue(((CheckboxView) again.findViewById(R.id.checkbox4)).isChecked());
        assertTrue(((CheckboxView) again.findViewById(R.id.checkbox5)).isChecked());
    }

    @Test
    public void statusIconOptionOpensItsDialogAndShowsThePick() {
        WidgetSetupActivity activity = startSetup();
        View panel = openPreferences(activity);
        panel.findViewById(R.id.view1).performClick();
        Intent options = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), options.getComponent().getClassName());
        assertEquals("options_decorator41", options.getStringExtra("options-file"));

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, options).setup().get();
        RadioGroup list = (RadioGroup) dialog.findViewById(R.id.fragment_container1).findViewById(R.id.container);
        // check(1) selects the button whose id is 1, and the dialog finishes at once with that
        // pick as its result.
        assertEquals(5, list.getChildCount());
        list.check(1);
        assertTrue(dialog.isFinishing());
        // receiveResult hands the dialog's result intent to the setup activity, as a normal return
        // would.
        shadowOf(activity).receiveResult(options, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

        TextView value = (TextView) ((ViewGroup) panel.findViewById(R.id.view1)).getChildAt(1);
        // Pick 1 shows the battery label next to the option and is saved as statusBarIcon 1 once
        // the worker has run.
        assertEquals(app.getString(R.string.battery), value.getText().toString());
        TestSupport.drain(app.worker);
        assertEquals(1, ((ServiceProps) new PropsManager(app).getProps(ServiceProps.class)).statusBarIcon);
    }

    @Test
    public void savingSendsTheWidgetToAnalyticsOnlyWhileUsageStatisticsAreOn() {
        SettingsDatabase db = SettingsDatabase.getInstance(app);
        Toggle wifi = ToggleUtils.createNamedToggle(8, "sb@1");
        Toggle battery = ToggleUtils.createNamedToggle(13, "sb@1");
        // Two toggles are stored at positions 0 and 1 before the screen opens.
        battery.position = 1;
        SettingsDatabase.save(wifi, new ContentValues(), db.getWritableDatabase());
        SettingsDatabase.save(battery, new ContentValues(), db.getWritableDatabase());
        List<Tracker> trackers = GoogleAnalytics.getInstance(app).trackers;
        // Counting trackers first lets the test find the one created by this save.
        int before = trackers.size();

        // Saving through menu item button1 creates one tracker carrying one hit.
        shadowOf(startSetup()).clickMenuItem(R.id.button1);
        assertEquals(before + 1, trackers.size());
        List<Map<String, String>> hits = trackers.get(before).hits;
        assertEquals(1, hits.size());
        // The custom dimensions are compared as strings.
        assertEquals("2", hits.get(0).get("cd1"));
        assertEquals("1", hits.get(0).get("cd2"));
        assertEquals("1", hits.get(0).get("cd3"));

        WidgetSetupActivity again = startSetup();
        // checkbox3 turns usage statistics off, then back closes the panel before saving.
        openPreferences(again).findViewById(R.id.checkbox3).performClick();
        again.onBackPressed();
        shadowOf(again).clickMenuItem(R.id.button1);
        // No new tracker, and the earlier tracker still holds one hit, so nothing was sent while
        // usage statistics were off.
        assertEquals(before + 1, trackers.size());
        assertEquals(1, hits.size());
    }
}
