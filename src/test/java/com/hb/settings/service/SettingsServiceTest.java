/*
 * Drives the status-bar notification service under Robolectric. Each test saves toggle rows,
 * starts the service through a ServiceController, and reads the last foreground notification by
 * inflating its RemoteViews. It then clicks the inflated cells, whose PendingIntents Robolectric
 * records as started services or activities. Recorded service starts are fed back with command(),
 * and settle() drains the app's and the service's worker handlers so queued redraws land before
 * any assertion. Because start() assigns service and settle() reads service.worker, helpers run in
 * the order save, start, then tap or command.
 */
package com.hb.settings.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.ViewFlipper;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.TestSupport;
import com.hb.settings.db.AppsToggle;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.ShortcutsToggle;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.db.Widget;
import com.hb.settings.fragments.BrightnessFragment;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.ui.BrightnessControlActivity;
import com.hb.settings.ui.HostingFragmentActivity;
import com.hb.settings.ui.LedFlashlightActivity;
import com.hb.settings.ui.SoundSettingsActivity;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.utils.ToggleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The status-bar notification service, started as the program starts it and driven through the
 * notification's own cells (their PendingIntents) and command intents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsServiceTest {

    /** Icon alpha of a toggle drawn in the widget's on colour and in its off colour. */
    private static final int ON = 255;
    private static final int OFF = 96;

    private SettingsApp app;
    /**
     * Kept so command() delivers every later intent to the same instance and restarted() can
     * destroy it before a fresh one is built from the restart intent.
     */
    private ServiceController<SettingsService> controller;
    private SettingsService service;
    /**
     * Set by tapService so a test can resend that exact start intent, as the countdown test does
     * with the sync switch.
     */
    private Intent lastServiceIntent;

    @Before
    public void setUp() {
        // Cast to SettingsApp because the tests need its getComponent props and its worker
        // handler.
        app = (SettingsApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears what saveToggles and setWidget wrote through SettingsDatabase, so the next test
        // starts from the same rows.
        TestSupport.resetDatabase();
    }

    // --- start, rows, stop

    @Test
    public void startPostsACellPerToggleAndTheBigViewWhenExpanded() {
        // Two toggles in row 0 (types 8 and 3) and one in row 1 (type 16), the row being the third
        // argument.
        saveToggles(toggle(8, 0, 0), toggle(3, 0, 0), toggle(16, 0, 1));
        // Two rows with the expanded flag set, so the notification also carries a big view.
        setWidget(2, true);
        start();

        Notification notification = notification();
        // The collapsed view shows only row 0, so two cells.
        assertEquals(2, icons(page(notification)).size());
        // The big view stacks both rows: 2 + 1 = 3 cells under R.id.rows.
        ViewGroup rows = apply(notification.bigContentView).findViewById(R.id.rows);
        assertEquals(2, rows.getChildCount());
        assertEquals(3, icons(rows).size());
        // Masking first lets other flags vary; only these two must both be set, which keeps the
        // notification from being cleared.
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR,
                notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR));
    }

    @Test
    public void pagerArrowShowsTheNextRow() {
        saveToggles(toggle(8, 0, 0), toggle(3, 0, 0), toggle(16, 0, 1));
        // Not expanded, so only the collapsed pager is checked.
        setWidget(2, false);
        start();
        // The status bar keeps the shown view and reapplies each update to it.
        View shown = apply(notification().contentView);
        ViewFlipper pager = shown.findViewById(R.id.pager);
        assertEquals(2, icons(pager.getCurrentView()).size());
        // On the first row the left arrow is GONE.
        assertEquals(View.GONE, shown.findViewById(R.id.row_pager_left).getVisibility());

        // The right arrow's PendingIntent starts the service with data "command:12" rather than
        // flipping the pager locally.
        shown.findViewById(R.id.row_pager_right).performClick();
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals("command:12", next.getDataString());
        command(next);
        // Reapplied to the same inflated view, because the ViewFlipper's current child lives in
        // that view and not in the RemoteViews.
        notification().contentView.reapply(app, shown);
        // Row 1 holds only the sync toggle, so one cell.
        assertEquals(1, icons(pager.getCurrentView()).size());

        // The same command again shows two cells, so from the last of two rows the pager comes
        // back to the first.
        command(next);
        notification().contentView.reapply(app, shown);
        assertEquals(2, icons(pager.getCurrentView()).size());
    }

    @Test
    public void stopCommandStopsTheServiceAndItsNotificationGoes() {
        saveToggles(toggle(8, 0, 0));
        start();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());

        // Command 1 is the stop command.
        command(SettingsService.createCommandIntent(app, 1));

        assertTrue(shadowOf(service).isStoppedBySelf());
        // Stopping also ends the thread behind the worker handler's looper.
        assertFalse(service.worker.handler.getLooper().getThread().isAlive());
        // The notification count drops to zero only once destroy has run, not at the self-stop.
        controller.destroy();
        assertEquals(0, shadowOf(manager).size());
    }

    // --- toggles switched through the service (command 11)

    @Test
    public void radioTogglesSwitchTheRadiosAndTheirIconsFollow() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off while Robolectric's WifiManager starts enabled, which is why cell 0
        // begins ON and cell 1 OFF.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wifi (8) is cell 0 and Bluetooth (4) is cell 1, in saving order.
        saveToggles(toggle(8, 0, 0), toggle(4, 0, 0));
        start();
        assertEquals(ON, alpha(0));
        assertEquals(OFF, alpha(1));

        // Each tap goes through command 11 and flips its radio: wifi goes off, Bluetooth goes on.
        tapService(0);
        tapService(1);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(BluetoothAdapter.STATE_ON, adapter.getState());
        // The system reports the new states; Robolectric's managers do not.
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, wifi.getWifiState()));
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Only after both state broadcasts do the two icons swap colours.
        assertEquals(OFF, alpha(0));
        assertEquals(ON, alpha(1));
    }

    @Test
    public void autoRotateToggleWritesTheSettingAndItsIconFollows() {
        saveToggles(toggle(3, 0, 0));
        start();
        // ACCELEROMETER_ROTATION is unset, so the toggle draws in the off colour.
        assertEquals(OFF, alpha(0));

        // No broadcast follows; the icon turns ON once settle() drains the service's own redraw
        // after the write.
        tapService(0);

        assertEquals(1, Settings.System.getInt(app.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(ON, alpha(0));
    }

    @Test
    public void syncToggleSwitchesMasterSyncAndItsIconFollows() {
        // Master sync starts off so one tap must turn it on.
        ContentResolver.setMasterSyncAutomatically(false);
        saveToggles(toggle(16, 0, 0));
        start();

        tapService(0);

        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(ON, alpha(0));
    }

    @Test
    public void brightnessToggleLeavesAutoForTheLowestLevel() {
        // Starting in automatic mode, the tap must leave it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        saveToggles(toggle(1, 0, 0));
        start();
        Bitmap auto = icon(0);

        // One tap switches to manual at level 18 and starts BrightnessControlActivity, whose
        // window_value is that level over 255.
        tapService(0);

        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(18, Settings.System.getInt(app.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1));
        Intent window = shadowOf(app).getNextStartedActivity();
        assertEquals(BrightnessControlActivity.class.getName(), window.getComponent().getClassName());
        assertEquals(18 / 255f, window.getFloatExtra("window_value", -1f), 0.001f);
        // The icon drawn after the tap differs from the one drawn in auto mode.
        assertFalse(auto.sameAs(icon(0)));
    }

    @Test
    public void ringerToggleStepsToVibrateAndTheIconFollowsAfterTheDebounce() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Silent, so one tap steps to vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        saveToggles(toggle(2, 0, 0));
        start();
        Bitmap silent = icon(0);

        tapService(0);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Even after the ringer broadcast and a settle the icon still shows silent: the redraw is
        // held back on the worker handler.
        assertTrue(silent.sameAs(icon(0)));

        // Advancing the worker looper's clock 200 ms releases the held redraw, and settle() then
        // lets it reach the notification.
        shadowOf(service.worker.handler.getLooper()).idleFor(Duration.ofMillis(200));
        settle();
        assertFalse(silent.sameAs(icon(0)));
    }

    @Test
    public void zenModeSetByTheSystemShowsInTheRingerIcon() {
        saveToggles(toggle(2, 0, 0));
        start();
        Bitmap sound = icon(0);

        // Written straight into Settings.Global with no broadcast; the icon changes only once the
        // worker's clock has moved 200 ms.
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);
        shadowOf(service.worker.handler.getLooper()).idleFor(Duration.ofMillis(200));
        settle();

        assertFalse(sound.sameAs(icon(0)));
    }

    @Test
    public void mediaKeysToggleSendsTheMediaButtonBroadcast() {
        // Type 27 with option 2, which the assertions show sends KEYCODE_MEDIA_NEXT.
        saveToggles(toggle(27, 2, 0));
        start();

        tapService(0);

        List<Intent> sent = new ArrayList<>();
        // Other broadcasts may be recorded too, so only ACTION_MEDIA_BUTTON intents are kept; they
        // arrive as a down event followed by an up event.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        assertEquals(2, sent.size());
        KeyEvent down = sent.get(0).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        KeyEvent up = sent.get(1).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, down.getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
        assertEquals(KeyEvent.ACTION_UP, up.getAction());
    }

    @Test
    public void wifiWithSettingsOptionAlsoOpensWifiSettingsWhenTurningOn() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        // Option 1 of the wifi toggle: besides switching wifi on, the tap opens the system wifi
        // settings screen.
        saveToggles(toggle(8, 1, 0));
        start();

        tapService(0);

        assertTrue(wifi.isWifiEnabled());
        assertEquals("com.android.settings.Settings$WifiSettingsActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenIntentSentThroughTheServiceOpensInANewTaskAndVibrates() {
        // Saved before start() so the service created there reads notifications as true.
        ServiceProps props = app.getComponent(ServiceProps.class);
        props.notifications = true;
        props.save();
        saveToggles(toggle(14, 0, 0));
        start();
        // A command-11 intent built by hand, carrying the toggle type and the activity intent the
        // service should open.
        Intent intent = SettingsService.createCommandIntent(app, 11)
                .putExtra("toggle-type", 14)
                .putExtra("toggle-activity-intent", LedFlashlightActivity.createFlashlightIntent(app));

        command(intent);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LedFlashlightActivity.class.getName(), started.getComponent().getClassName());
        // Masking checks that both NEW_TASK and CLEAR_TASK are set, whatever other flags the
        // started intent has.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    // --- toggles that open a screen

    @Test
    public void screenTogglesStartTheirActivities() {
        // An app toggle keeps its launch target in packageName and activityName.
        AppsToggle mail = (AppsToggle) toggle(17, 0, 0);
        mail.packageName = "com.example.mail";
        mail.activityName = "com.example.mail.Inbox";
        ShortcutsToggle dial = (ShortcutsToggle) toggle(19, 0, 0);
        // A shortcut toggle keeps its whole intent as a URI string in category, from toUri(0).
        dial.category = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")).toUri(0);
        // All six go to row 0, so tapScreen(i) reaches the i-th toggle in this order.
        saveToggles(toggle(14, 0, 0), toggle(1, 1, 0), toggle(2, 1, 0), toggle(26, 0, 0), mail, dial);
        start();

        assertEquals(LedFlashlightActivity.class.getName(), tapScreen(0).getComponent().getClassName());
        Intent dialog = tapScreen(1);
        assertEquals(HostingFragmentActivity.NoDimDialogActivity.class.getName(),
                dialog.getComponent().getClassName());
        assertEquals(BrightnessFragment.class.getName(), dialog.getStringExtra("fragment"));
        Intent sound = tapScreen(2);
        assertEquals(SoundSettingsActivity.class.getName(), sound.getComponent().getClassName());
        // Option 1 of the ringer toggle opens the sound screen with mode 0.
        assertEquals(0, sound.getIntExtra("mode", -1));
        assertEquals("com.android.settings.Settings$VpnSettingsActivity",
                tapScreen(3).getComponent().getClassName());
        Intent app = tapScreen(4);
        assertEquals("com.example.mail.Inbox", app.getComponent().getClassName());
        // The app cell launches the stored activity with CATEGORY_LAUNCHER added.
        assertTrue(app.hasCategory(Intent.CATEGORY_LAUNCHER));
        Intent shortcut = tapScreen(5);
        assertEquals(Intent.ACTION_DIAL, shortcut.getAction());
        assertEquals("tel:123", shortcut.getDataString());
    }

    @Test
    public void aGlyphDrawnAfterAGrayscaleShortcutIconKeepsItsColour() {
        ShortcutsToggle shortcut = (ShortcutsToggle) toggle(19, 0, 0);
        // An 8×8 solid blue bitmap, stored as PNG bytes because iconData holds encoded bytes.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        shortcut.iconData = png.toByteArray();
        BitmapIconFactory icons = BitmapIconFactory.getInstance();
        // The app icon is drawn first through the shared BitmapIconFactory instance, so whatever
        // that render leaves behind is in place when the glyph is drawn.
        icons.renderAppItem(shortcut, Color.WHITE, 1, app);
        Bitmap glyph = icons.renderGlyph("weather/weathericons-regular-webfont.ttf", 'W', 0, Color.RED, app);
        // Starts at 0, fully transparent, so the first pixel with any alpha replaces it; strict
        // greater-than keeps the first pixel reaching the highest alpha.
        int opaque = 0;
        for (int x = 0; x < glyph.getWidth(); x++) {
            for (int y = 0; y < glyph.getHeight(); y++) {
                if (Color.alpha(glyph.getPixel(x, y)) > Color.alpha(opaque)) {
                    opaque = glyph.getPixel(x, y);
                }
            }
        }
        // The most opaque glyph pixel must be exactly the red asked for, untinted by the earlier
        // app icon render.
        assertEquals(Color.RED, opaque);
    }

    // --- settings changes

    @Test
    public void statusIconChangeRestartsTheServiceWithTheBatteryIconAndLevel() {
        // Sent sticky before start so the service sees level 57 of scale 100 when it registers for
        // battery changes.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 57).putExtra("scale", 100));
        saveToggles(toggle(8, 0, 0));
        start();
        // statusbar_battery1 is the icon in use before statusBarIcon is changed.
        assertEquals(R.drawable.statusbar_battery1, notification().icon);

        ServiceProps props = app.getComponent(ServiceProps.class);
        // Saving a new statusBarIcon makes the service stop and restart itself, which restarted()
        // carries through.
        props.statusBarIcon = 4;
        props.save();
        restarted();

        assertEquals(R.drawable.statusbar_battery2, notification().icon);
        // The battery level goes into iconLevel as is: 57 of scale 100 gives 57.
        assertEquals(57, notification().iconLevel);
    }

    @Test
    public void hidingOnTheLockScreenRestartsTheServiceWithSecretVisibility() {
        saveToggles(toggle(8, 0, 0));
        start();
        // The default visibility is public.
        assertEquals(Notification.VISIBILITY_PUBLIC, notification().visibility);

        ServiceProps props = app.getComponent(ServiceProps.class);
        props.hideOnLockScreen = true;
        props.save();
        restarted();

        assertEquals(Notification.VISIBILITY_SECRET, notification().visibility);
    }

    @Test
    public void savingTheWidgetRedrawsTheNotificationWithoutARestart() {
        saveToggles(toggle(8, 0, 0));
        start();

        // Removes the old "sb@1" rows first, so the save below replaces them rather than adding to
        // them.
        SettingsDatabase.getInstance(app).getWritableDatabase()
                .execSQL("delete from items where scope=?", new Object[] {"sb@1"});
        saveToggles(toggle(8, 0, 0), toggle(3, 0, 0), toggle(16, 0, 0));
        ServiceProps props = app.getComponent(ServiceProps.class);
        // Saving togglesSavedAt is what tells the running service to reload; it redraws in place
        // instead of restarting.
        props.togglesSavedAt = System.currentTimeMillis();
        props.save();
        settle();

        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(3, icons(page(notification())).size());
    }

    // --- the signature check's countdown (README), kept in force

    @Test
    public void serviceStopsItselfAfterSixteenToTwentyFiveRefreshes() {
        saveToggles(toggle(16, 0, 0));
        start();
        tapService(0);
        // Kept so the loop can resend the same sync switch over and over.
        Intent sync = lastServiceIntent;
        // Each switch of sync redraws the notification; the start and the tap made two refreshes.
        int refreshes = 2;
        // Each command(sync) flips sync once more and counts one refresh; the cap of 30 ends the
        // loop if the service never stops.
        while (!shadowOf(service).isStoppedBySelf() && refreshes < 30) {
            command(sync);
            refreshes++;
        }

        // 16 to 25 refreshes are counted down; the next one stops the service.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The count goes into the failure message so a stop outside the range shows where it
        // happened.
        assertTrue("stopped at refresh " + refreshes, refreshes >= 17 && refreshes <= 26);
    }

    // --- helpers

    private Toggle toggle(int type, int option, int row) {
        // Every toggle is made for the "sb@1" scope, the one setWidget and the delete query use.
        Toggle toggle = ToggleUtils.createNamedToggle(type, "sb@1");
        // Only ToggleWithOptions carries an option; for other types the argument is ignored.
        if (toggle instanceof ToggleWithOptions) {
            ((ToggleWithOptions) toggle).option = option;
        }
        // The row goes into byte 1 of position; saveToggles fills byte 0 with the cell index
        // later.
        toggle.position = BitUtils2.setByte(0, row, 1);
        return toggle;
    }

    /** Saved as the widget editor's save task does; the index within the row goes in byte 0. */
    private void saveToggles(Toggle... toggles) {
        SQLiteDatabase db = SettingsDatabase.getInstance(app).getWritableDatabase();
        // One ContentValues is reused for every save.
        ContentValues values = new ContentValues();
        int index = 0;
        for (Toggle toggle : toggles) {
            // The index counts across the whole argument list, not per row: with (8,row 0), (3,row
            // 0), (16,row 1) the sync toggle gets index 2 in row 1, and only the order inside each
            // row matters.
            toggle.position = BitUtils2.setByte(toggle.position, index++, 0);
            SettingsDatabase.save(toggle, values, db);
        }
    }

    private void setWidget(int rows, boolean expanded) {
        SettingsDatabase db = SettingsDatabase.getInstance(app);
        // The widget record for "sb@1" must already exist; its flagBits and enabled state are
        // changed and saved back.
        Widget widget = db.findWidgetByScope("sb@1");
        // Byte 2 of flagBits holds the number of rows.
        widget.flagBits = BitUtils2.setByte(widget.flagBits, rows, 2);
        // The enabled flag is what makes the service add the expanded big view.
        widget.setEnabled(expanded);
        db.saveRecord(widget);
    }

    /** Started with no data, as the setup screen and the preferences start it. */
    private void start() {
        // An intent without data, the form restarted() also expects from the service's own
        // restart.
        start(new Intent(app, SettingsService.class));
    }

    private void start(Intent intent) {
        // Created, then started with flags 0 and start id 1, then settled so the first
        // notification is posted before anything is read.
        controller = Robolectric.buildService(SettingsService.class, intent).create()
                .startCommand(0, 1);
        service = controller.get();
        settle();
    }

    /** After a props change the service stops and starts itself; the system then recreates it. */
    private void restarted() {
        // The props change is handled on the workers, so they are drained before checking that the
        // service stopped itself.
        settle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent restart = shadowOf(app).getNextStartedService();
        // A restart carries no data, unlike the command intents.
        assertNull(restart.getData());
        // The old instance is destroyed before a new one is built from the recorded intent, as the
        // system would do.
        controller.destroy();
        start(restart);
    }

    private void command(Intent intent) {
        // Every later command reuses the same instance with start id 2.
        controller.withIntent(intent).startCommand(0, 2);
        settle();
    }

    /** Taps a cell whose PendingIntent starts the service, then delivers that start. */
    private void tapService(int cell) {
        cell(cell).performClick();
        // The click only records the start; the intent is taken back and delivered by hand.
        lastServiceIntent = shadowOf(app).getNextStartedService();
        // Service cells all use command 11.
        assertEquals("command:11", lastServiceIntent.getDataString());
        command(lastServiceIntent);
    }

    /** Taps a cell whose PendingIntent starts an activity; returns what was started. */
    private Intent tapScreen(int cell) {
        cell(cell).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails here if the click started nothing.
        assertNotNull(started);
        return started;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        settle();
    }

    private void settle() {
        // Drains the application's worker and then this service's, so work that one posts to the
        // other is flushed.
        TestSupport.drain(app.worker, service.worker);
    }

    private Notification notification() {
        // The notification last passed to startForeground; null would mean none was posted.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        return notification;
    }

    private View apply(RemoteViews views) {
        // Applied inside a FrameLayout parent so layout parameters resolve, and then attached to
        // it.
        FrameLayout parent = new FrameLayout(app);
        View view = views.apply(app, parent);
        parent.addView(view);
        return view;
    }

    /** The row the collapsed view shows. */
    private View page(Notification notification) {
        ViewFlipper pager = apply(notification.contentView).findViewById(R.id.pager);
        return pager.getCurrentView();
    }

    private View cell(int index) {
        // The clickable cell is the icon's parent, which carries the PendingIntent.
        return (View) icons(page(notification())).get(index).getParent();
    }

    private Bitmap icon(int index) {
        ImageView icon = icons(page(notification())).get(index);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap();
    }

    /** 255 for a toggle drawn in the on colour, 96 for the off colour. */
    private int alpha(int index) {
        Bitmap bitmap = icon(index);
        // Reads the centre pixel's alpha only, so the colour channels do not affect the result.
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    private static List<ImageView> icons(View root) {
        List<ImageView> icons = new ArrayList<>();
        collect(root, icons);
        return icons;
    }

    private static void collect(View view, List<ImageView> icons) {
        // A view with id view1 is a cell icon and is not searched further; any other ViewGroup is
        // walked child by child in order.
        if (view.getId() == R.id.view1) {
            icons.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), icons);
            }
        }
    }
}
