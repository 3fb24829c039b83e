/*
 * Opens the toggles' and settings' dialog screens through ActivityController with the intents
 * their callers build, most of them via toggleIntent(), which takes the Intent saved inside the
 * PendingIntent from ToggleIntentFactory. Tests then click buttons, sliders, radio buttons and
 * grid cells. They check system settings, audio volumes, activity results and whether the screen
 * finishes. Views are looked up inside the buttons bar or fragment_container1 because the dialog
 * frame and the hosted fragments reuse ids. Deferred work is flushed with idle() on the main
 * looper, the app picker's AsyncTasks run inline, and tearDown resets the database.
 */
package com.hb.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.TestSupport;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.fragments.AboutFragment;
import com.hb.settings.fragments.AppsListFragment;
import com.hb.settings.fragments.ColorChooserFragment;
import com.hb.settings.fragments.MessageDialogFragment;
import com.hb.settings.fragments.PatternChooserFragment;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.SettingsService;
import com.hb.settings.service.ToggleIntentFactory;
import com.hb.settings.toggles.BrightnessController;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.ToggleInfo;
import com.hb.settings.utils.ToggleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

/** The toggles' and settings' dialog screens, started with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class DialogScreensTest {

    private SettingsApp app;

    @Before
    public void setUp() {
        // Cast to SettingsApp because the tests read its ServiceProps component.
        app = (SettingsApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears what the screens wrote through the database so each test starts from the same
        // state.
        TestSupport.resetDatabase();
    }

    /** The activity intent the notification toggle of this type and option opens. */
    private Intent toggleIntent(int type, int option) {
        // The service is only built, not created; it is just the context ToggleIntentFactory is
        // handed.
        SettingsService service = Robolectric.buildService(SettingsService.class).get();
        Toggle toggle = ToggleUtils.createNamedToggle(type, "sb@1");
        // Only ToggleWithOptions carries an option; for other types the argument is ignored.
        if (toggle instanceof ToggleWithOptions) {
            ((ToggleWithOptions) toggle).option = option;
        }
        // Request code 1 and a null last argument; the screen intent is read back from the
        // PendingIntent's shadow.
        return shadowOf(new ToggleIntentFactory(service).createPendingIntent(toggle, 1, null))
                .getSavedIntent();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as enabling the slider and finishing
        // after a pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(Activity activity, int id) {
        // Looks only inside R.id.buttons, where the dialog frame's button1 and button2 are.
        return (Button) activity.findViewById(R.id.buttons).findViewById(id);
    }

    /** A view of the hosted fragment (the dialog frame's own ids repeat in the fragments). */
    private static View content(Activity activity, int id) {
        return activity.findViewById(R.id.fragment_container1).findViewById(id);
    }

    private static String title(Activity activity) {
        TextView title = (TextView) activity.findViewById(R.id.title);
        // Returns null when the title is not VISIBLE, so a screen without a title asserts as null.
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    @Test
    public void aboutShowsTheVersionAndTermsOpensTheBrowser() {
        // The hosted fragment is named by its class name in the "fragment" extra.
        Intent intent = new Intent(app, HostingFragmentActivity.DialogActivity.class);
        intent.putExtra("fragment", AboutFragment.class.getName());
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, intent)
                .setup().get();

        assertEquals("About", title(activity));
        assertEquals("Version 1.0 (1)", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        // the icon is placed from the width it is measured to, from the first measure on
        ImageView icon = activity.findViewById(R.id.icon1);
        // Measured 100 px wider than it was laid out, to check the icon's matrix is worked out
        // again from the new measure.
        icon.measure(View.MeasureSpec.makeMeasureSpec(icon.getWidth() + 100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(icon.getHeight(), View.MeasureSpec.EXACTLY));
        float[] matrix = new float[9];
        icon.getImageMatrix().getValues(matrix);
        float density = app.getResources().getDisplayMetrics().density;
        // The X translation is (measured width − intrinsic width + 40 dp) / 2; with width 300,
        // intrinsic 100 and density 2 that is (300 − 100 + 80) / 2 = 140.
        assertEquals((icon.getMeasuredWidth() - icon.getDrawable().getIntrinsicWidth() + 40 * density) / 2,
                matrix[android.graphics.Matrix.MTRANS_X], 0.01f);
        assertEquals("Close", button(activity, R.id.button1).getText().toString());
        // Button2 opens an http link with ACTION_VIEW and finishes the dialog.
        button(activity, R.id.button2).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageDialogShowsItsTextAndItsButtonClosesIt() {
        // Made from a message string id and a button string id, with no title.
        Intent intent = MessageDialogFragment.createIntent(R.string.sensitive_notification_info,
                R.string.got_it, app);
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, intent)
                .setup().get();

        assertNull(title(activity));
        assertEquals(app.getString(R.string.sensitive_notification_info),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        Button gotIt = button(activity, R.id.button1);
        assertEquals("Got it", gotIt.getText().toString());
        // Nothing closes the dialog until the button is pressed.
        assertFalse(activity.isFinishing());
        gotIt.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void htmlMessageIsFormattedWithItsParameter() {
        // The true argument and the "14" parameter make the message formatted HTML with 14 filled
        // in.
        Intent intent = MessageDialogFragment.createIntent(R.string.welcome, R.string.got_it, app, true, "14");
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, intent)
                .setup().get();

        String message = ((TextView) activity.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Welcome!"));
        assertTrue(message, message.contains("trial of 14 days"));
    }

    @Test
    public void brightnessDialogPresetsAutoBoxAndSliderSetTheSystemBrightness() {
        // Mode 1 is automatic; level 100.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // Option 1 of the brightness toggle opens the no-dim dialog rather than switching levels.
        Intent intent = toggleIntent(1, 1);
        assertEquals(HostingFragmentActivity.NoDimDialogActivity.class.getName(),
                intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.NoDimDialogActivity.class, intent)
                .setup().get();

        CheckBox auto = (CheckBox) activity.findViewById(R.id.checkbox1);
        SeekBar slider = (SeekBar) activity.findViewById(R.id.slider1);
        assertTrue(auto.isChecked());
        // In automatic mode the slider is disabled.
        assertFalse(slider.isEnabled());

        // Unchecking writes manual mode at once; the slider is enabled only once the main looper
        // runs.
        auto.performClick();
        assertEquals(0, BrightnessController.getBrightnessMode(activity));
        idle();
        assertTrue(slider.isEnabled());

        // Nothing is written until tracking stops; progress 49 then gives level 134, and the
        // window brightness follows as 134/255.
        slider.setProgress(49);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(134, BrightnessController.getBrightness(activity));
        assertEquals(134 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Checking again writes mode 1 straight away.
        auto.performClick();
        assertEquals(1, BrightnessController.getBrightnessMode(activity));

        // After button2 the level is 136 in manual mode and the dialog finishes.
        activity.findViewById(R.id.button2).performClick();
        assertEquals(136, BrightnessController.getBrightness(activity));
        assertEquals(0, BrightnessController.getBrightnessMode(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brightnessApplySetsTheWindowBrightnessAndFinishes() {
        // Writes 51 and starts the activity that applies it; the started intent is taken to build
        // that activity.
        BrightnessController.setBrightness(app, 51, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(51, BrightnessController.getBrightness(app));
        ActivityController<BrightnessControlActivity> controller =
                Robolectric.buildActivity(BrightnessControlActivity.class, intent).setup();

        // The window gets 51/255 = 0.2 and the activity finishes as soon as it is set up.
        assertEquals(0.2f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void soundDialogRingerButtonSetsTheRingerAndCloses() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Silent, so button3 must change it.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Intent intent = toggleIntent(2, 1);
        // Option 1 of the ringer toggle gives mode 0.
        assertEquals(0, intent.getIntExtra("mode", -1));
        Activity activity = Robolectric.buildActivity(SoundSettingsActivity.class, intent).setup().get();

        // Mode 0 shows only the ringer buttons, no volume slider.
        assertNull(activity.findViewById(R.id.slider1));
        // Button1 is selected because it stands for the current silent mode.
        assertTrue(activity.findViewById(R.id.button1).isSelected());
        // the current mode's cell is drawn apart from the others
        assertNotEquals(((ColorDrawable) activity.findViewById(R.id.button1).getBackground().getCurrent()).getColor(),
                ((ColorDrawable) activity.findViewById(R.id.button2).getBackground().getCurrent()).getColor());
        // Button3 sets the normal ringer and closes the dialog.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRingerChangeJustBeforeTheRingerLeavesIsNotDrawnAfterwards() {
        Activity activity = Robolectric.buildActivity(SoundSettingsActivity.class, toggleIntent(2, 1))
                .setup().get();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The ringer change and its broadcast come while the ringer fragment is still attached.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        android.app.Fragment ringer = activity.getFragmentManager().findFragmentByTag("ringer");
        // The "ringer" fragment is detached right after the change and its pending transactions
        // run.
        activity.getFragmentManager().beginTransaction().detach(ringer).commit();
        activity.getFragmentManager().executePendingTransactions();
        // Moving the clock a second on runs anything delayed; the detached fragment must still
        // have no view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(ringer.getView());
    }

    @Test
    public void soundDialogSliderSetsItsStreamVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring at 5 and notification at 2, so the probe made when opening can be checked.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        Intent intent = toggleIntent(9, 0);
        // The volume toggle, type 9 option 0, opens the sound screen with mode 1.
        assertEquals(1, intent.getIntExtra("mode", -1));
        Activity activity = Robolectric.buildActivity(SoundSettingsActivity.class, intent).setup().get();
        // opening probes which streams share the ringer's volume, and puts each volume back
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

        // Mode 1 shows the sliders without the ringer buttons.
        assertNull(activity.findViewById(R.id.button3));
        // The media row is found by its label, not by position.
        View media = rowLabelled((ViewGroup) activity.findViewById(R.id.container),
                app.getString(R.string.volume_media));
        SeekBar slider = (SeekBar) media.findViewById(R.id.slider1);
        // Progress 3 is written to STREAM_MUSIC only when tracking stops, and the dialog stays
        // open.
        slider.setProgress(3);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(activity.isFinishing());
    }

    private static View rowLabelled(ViewGroup rows, String label) {
        // Only the direct rows are scanned, each by its text1 label; with no match an
        // AssertionError names the label.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.text1);
            if (label.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void linkedRingerSliderMovesTheNotificationVolumeUntilUnlinked() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Activity activity = Robolectric.buildActivity(SoundSettingsActivity.class, toggleIntent(9, 0)).setup().get();
        View ringer = rowLabelled((ViewGroup) activity.findViewById(R.id.container),
                app.getString(R.string.volume_ringer_notification));
        SeekBar ring = (SeekBar) ringer.findViewById(R.id.slider1);
        // While ringer and notification are linked, the second slider is GONE.
        assertEquals(View.GONE, ringer.findViewById(R.id.slider2).getVisibility());

        // A single ringer slider sets ring and notification together: both become 5.
        ring.setProgress(5);
        shadowOf(ring).getOnSeekBarChangeListener().onStopTrackingTouch(ring);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        // Button2 in the ringer row unlinks them: the notification slider appears and
        // ServiceProps.notifications becomes false.
        ringer.findViewById(R.id.button2).performClick();
        assertEquals(View.VISIBLE, ringer.findViewById(R.id.slider2).getVisibility());
        assertFalse(app.getComponent(ServiceProps.class).notifications);
        // Once unlinked, moving the ringer to 2 leaves the notification at 5.
        ring.setProgress(2);
        shadowOf(ring).getOnSeekBarChangeListener().onStopTrackingTouch(ring);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void soundDialogBothModeShowsRingerAndVolumes() {
        // Option 2 shows both the ringer buttons and the volume sliders.
        Intent intent = toggleIntent(2, 2);
        Activity activity = Robolectric.buildActivity(SoundSettingsActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.button3));
        assertNotNull(activity.findViewById(R.id.slider1));
    }

    @Test
    public void flashlightTorchIsOnWhileShownAndOffWhenLeft() {
        Intent intent = toggleIntent(14, 0);
        ActivityController<LedFlashlightActivity> controller =
                Robolectric.buildActivity(LedFlashlightActivity.class, intent).setup();
        SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.surface);
        // The fake holder does not call its callbacks itself, so surfaceCreated is invoked on each
        // of them, then a surface change is sent.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1, 1);
        // The camera last opened by the activity is reopened to read its flash mode.
        Camera.Parameters params = Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters();
        assertEquals("torch", params.getFlashMode());
        // While the torch is on, the window brightness is 18/255.
        assertEquals(18f / 255f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);

        // Pausing the activity turns the flash mode off.
        controller.pause();
        assertEquals("off", params.getFlashMode());
    }

    @Test
    public void flashlightIsListedOnlyWhenTheCameraHasATorch() {
        // The flash feature alone is not enough while no camera lists torch among its flash modes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        assertFalse(listsToggle(14));
        Camera camera = Camera.open();
        // The camera is given "torch" among its flash modes and released, so the next check finds
        // it.
        camera.getParameters().set("flash-mode-values", "off,torch");
        camera.release();
        assertTrue(listsToggle(14));
        // With a torch camera but no flash feature, the toggle is not listed either.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        assertFalse(listsToggle(14));
    }

    @Test
    public void mobileDataIsListedWithoutTheTelephonyFeatureOnlyWhenThereIsAPhoneRadio() {
        // Without the telephony feature, mobile data is listed only when the phone type is not
        // PHONE_TYPE_NONE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(listsToggle(7));
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertTrue(listsToggle(7));
    }

    private boolean listsToggle(int type) {
        // The available items mix entry kinds; only ToggleInfo entries are matched by type.
        for (Object item : ToggleUtils.getAvailableItems(app)) {
            if (item instanceof ToggleInfo
                    && ((ToggleInfo) item).type == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sleepLowersTheScreenTimeoutUntilTheScreenGoesOff() {
        // 30000 ms is the value that must come back.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Intent intent = toggleIntent(5, 0);
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivityOneShot.class, intent)
                .setup().get();

        assertEquals("Sleep", title(activity));
        // Opening the sleep dialog lowers the timeout to 1000 ms.
        assertEquals(1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        // Screen-off puts 30000 back and closes the dialog.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheSleepDialogRestoresTheScreenTimeout() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        ActivityController<HostingFragmentActivity.DialogActivityOneShot> controller = Robolectric.buildActivity(
                HostingFragmentActivity.DialogActivityOneShot.class, toggleIntent(5, 0)).setup();

        // Closing with button1 before the screen goes off still restores the timeout once the
        // activity has been destroyed.
        button(controller.get(), R.id.button1).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void optionsDialogListsTheFilesOptionsAndReturnsThePick() {
        Intent intent = new Intent(app, HostingFragmentActivity.DialogActivity.class);
        // The listed options come from the named options file; option-index 1 marks the current
        // pick.
        intent.putExtra("options-file", "options_decorator41");
        intent.putExtra("option-index", 1);
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, intent)
                .setup().get();

        RadioGroup group = (RadioGroup) content(activity, R.id.container);
        assertEquals(app.getString(R.string.status_bar_icon), title(activity));
        assertTrue(group.getChildCount() > 1);
        // The first option shows its label with a drawable on the right.
        RadioButton first = (RadioButton) group.getChildAt(0);
        assertEquals(app.getString(R.string.icon), first.getText().toString());
        assertNotNull(first.getCompoundDrawables()[2]);
        // Radio buttons take their option index as their view id, so id 1 is the current option.
        assertTrue(((RadioButton) group.findViewById(1)).isChecked());

        // Picking returns RESULT_OK with the chosen index and finishes.
        first.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("option-index", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toggleOptionsDialogReturnsTheToggleWithThePickedOption() {
        Intent intent = new Intent(app, ToggleOptionsActivity.class);
        intent.putExtra("toggle", ToggleUtils.createNamedToggle(2, "sb@1"));
        // The position is passed through unchanged and comes back in the result.
        intent.putExtra("toggle-position", 0x102);
        Activity activity = Robolectric.buildActivity(ToggleOptionsActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.ringer), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RadioGroup group = (RadioGroup) content(activity, R.id.container);
        // The ringer toggle offers three options; the new toggle's is the first.
        assertEquals(3, group.getChildCount());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        group.getChildAt(2).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Picking the third returns the toggle with option 2.
        assertEquals(2, ((ToggleWithOptions) result.getParcelableExtra("toggle")).option);
        assertEquals(0x102, result.getIntExtra("toggle-position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedPremiumOptionClosesWithoutAResult() {
        Intent intent = new Intent(app, ToggleOptionsActivity.class);
        intent.putExtra("toggle", ToggleUtils.createNamedToggle(13, "sb@1"));
        Activity activity = Robolectric.buildActivity(ToggleOptionsActivity.class, intent).setup().get();

        RadioGroup group = (RadioGroup) content(activity, R.id.container);
        RadioButton classic = (RadioButton) group.getChildAt(0);
        RadioButton premium = (RadioButton) group.getChildAt(1);
        // generated battery icons on the right; the locked option carries the extension badge
        assertNotNull(classic.getCompoundDrawables()[2]);
        assertNull(classic.getCompoundDrawables()[0]);
        assertNotNull(premium.getCompoundDrawables()[0]);
        // Picking the locked option closes with RESULT_CANCELED, the toggle unchanged.
        premium.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourChooserReturnsThePickedColour() {
        Intent intent = new Intent(app, HostingFragmentActivity.DialogActivity.class);
        intent.putExtra("fragment", ColorChooserFragment.class.getName());
        intent.putExtra("fragment-scrollable", true);
        intent.putExtra("title", R.string.icon);
        intent.putExtra("color-index", 1);
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, intent)
                .setup().get();

        assertEquals(app.getString(R.string.icon), title(activity));
        // Without show-background the default-colour box is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.checkbox1).getVisibility());
        GridView grid = (GridView) content(activity, R.id.container);
        // The grid's children exist only after populateItems, so getChildAt can return the clicked
        // cell.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        // The result is set right away; finishing waits for the main looper.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("color-index", -1));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundColourChooserOffersTheDefaultColour() {
        Intent intent = new Intent(app, HostingFragmentActivity.DialogActivity.class);
        intent.putExtra("fragment", ColorChooserFragment.class.getName());
        intent.putExtra("fragment-scrollable", true);
        intent.putExtra("show-background", true);
        // Colour 4 is not the default, so the box starts unchecked.
        intent.putExtra("color-index", 4);
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, intent)
                .setup().get();

        CheckBox byDefault = (CheckBox) activity.findViewById(R.id.checkbox1);
        assertEquals(View.VISIBLE, byDefault.getVisibility());
        assertFalse(byDefault.isChecked());
        // Checking the box returns ColorUtils.SPECIAL_ID as the colour index.
        byDefault.performClick();
        assertTrue(byDefault.isChecked());
        assertEquals(ColorUtils.SPECIAL_ID, shadowOf(activity).getResultIntent().getIntExtra("color-index", -1));
    }

    @Test
    public void patternChooserReturnsThePickedPattern() {
        Intent intent = new Intent(app, HostingFragmentActivity.DialogActivity.class);
        intent.putExtra("fragment", PatternChooserFragment.class.getName());
        intent.putExtra("fragment-scrollable", true);
        intent.putExtra("title", R.string.background_pattern);
        intent.putExtra("color-index", 2);
        intent.putExtra("pattern-index", 0);
        Activity activity = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, intent)
                .setup().get();

        GridView grid = (GridView) content(activity, R.id.container);
        assertTrue(grid.getAdapter().getCount() > 2);
        // No view is passed, so the pick goes by position only.
        grid.performItemClick(null, 2, 0);
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("pattern-index", -1));
        // The pattern result is set right away; finishing waits for the main looper.
        idle();
        assertTrue(activity.isFinishing());
    }

    private void installLauncherApp(String pkg, String cls, String label) {
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = pkg;
        activityInfo.name = cls;
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo = new ApplicationInfo();
        activityInfo.applicationInfo.packageName = pkg;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = activityInfo.applicationInfo;
        packageInfo.activities = new ActivityInfo[] {activityInfo};
        // Installing the package alone is not enough; the ResolveInfo must also answer the MAIN
        // plus LAUNCHER query that lists apps.
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activityInfo;
        // The label is set on both the ActivityInfo and the ResolveInfo.
        resolveInfo.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
    }

    @Test
    public void appPickerListsLaunchableAppsAndReturnsThePick() {
        installLauncherApp("org.example.zeta", "org.example.zeta.Main", "Zeta");
        // Installed after Zeta, yet listed first, so the list is ordered by label.
        installLauncherApp("org.example.alpha", "org.example.alpha.Main", "Alpha");
        // AsyncTasks run inline; idle() then delivers their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(app, HostActivity.ApplicationsActivity.class);
        intent.putExtra("fragment", AppsListFragment.class.getName());
        Activity activity = Robolectric.buildActivity(HostActivity.ApplicationsActivity.class, intent)
                .setup().get();
        idle();

        ListView list = (ListView) activity.findViewById(R.id.list);
        // view1 is GONE once the list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.view1).getVisibility());
        shadowOf(list).populateItems();
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The result carries the picked app's label, package and activity, and the picker
        // finishes.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Alpha", result.getStringExtra("label"));
        assertEquals("org.example.alpha", result.getStringExtra("package"));
        assertEquals("org.example.alpha.Main", result.getStringExtra("activity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appPickerWithNoLaunchableAppsShowsAnEmptyList() {
        // this app's own launcher entry is the only one; switched off, nothing is left to list
        app.getPackageManager().setComponentEnabledSetting(
                new ComponentName(app, WidgetSetupActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // AsyncTasks run inline, as in the test above.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(app, HostActivity.ApplicationsActivity.class);
        intent.putExtra("fragment", AppsListFragment.class.getName());
        Activity activity = Robolectric.buildActivity(HostActivity.ApplicationsActivity.class, intent)
                .setup().get();
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.view1).getVisibility());
        // Zero adapter items, and view1 is still GONE.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }
}
