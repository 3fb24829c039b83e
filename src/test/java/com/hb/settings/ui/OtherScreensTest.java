/*
 * Robolectric tests for four activities that take all their setup from intent extras: a closable
 * host for a fragment chosen by number, an options list, a feedback chooser and a ringer and
 * volume panel. Each test builds its activity through start, which copies the given extras onto an
 * explicit intent and runs the lifecycle up to visible. It then clicks real views and checks the
 * window title, the views shown and what the activity hands back: its result code and intent, the
 * next activity it started, or the ringer mode and stream volume the audio service reports. The
 * database is reset after every test.
 */
package com.hb.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.TestSupport;
import com.hb.settings.fragments.ExtensionsFragment;
import com.hb.settings.fragments.PreferencesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens that only an explicit intent opens: closable panels, options, feedback, sound. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The running test application, cast so tests can reach its cache worker.
     */
    private final SettingsApp app = (SettingsApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clears stored records after each test so one screen's saves cannot change what the next
        // test sees.
        TestSupport.resetDatabase();
    }

    /**
     * Only the extras of the given intent are used; they are copied onto a new explicit intent for
     * cls, and setup() runs create, start, resume and visible, so views are laid out and clickable
     * before the test touches them.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent extras) {
        return Robolectric.buildActivity(cls, new Intent(app, cls).putExtras(extras)).setup();
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView, which fails the test at the
        // point of the wrong view.
        return ((TextView) v).getText().toString();
    }

    /** The title the window shows (the theme must keep the title bar). */
    private static String windowTitle(Activity a) {
        // The framework title view lives in the window decor, not in the activity's content, so it
        // is looked up from the decor view.
        TextView title = (TextView) a.getWindow().getDecorView().findViewById(android.R.id.title);
        // A hidden title fails here rather than returning text nobody sees.
        assertEquals(View.VISIBLE, title.getVisibility());
        return title.getText().toString();
    }

    @Test
    public void closableHostsPreferencesWithCloseButtonThatFinishes() {
        // Fragment number 1 and the preferences title string select the preferences page; with no
        // button1 extra only the Close button is expected.
        ClosableActivity a = start(ClosableActivity.class, new Intent()
                .putExtra("fragment", 1).putExtra("title", R.string.preferences)).get();

        // The hosted fragment is added under the tag "main".
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("main") instanceof PreferencesFragment);
        // isShown proves the fragment's view is really attached and visible, not merely inflated.
        assertTrue(a.findViewById(R.id.checkbox1).isShown());
        assertEquals("Preferences", windowTitle(a));
        ViewGroup buttons = (ViewGroup) a.findViewById(R.id.button_container);
        assertEquals(1, buttons.getChildCount());
        assertEquals("Close", text(buttons.getChildAt(0)));

        // Close only finishes the activity; no result is checked because none is set here.
        buttons.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void closableFirstButtonReachesExtensionsWhichAsksTheStoreAgain() {
        // Fragment number 2 selects the extensions page, and button1 names the label of an extra
        // first button placed before Close.
        ClosableActivity a = start(ClosableActivity.class, new Intent()
                .putExtra("fragment", 2).putExtra("button1", R.string.inapp_try_again)).get();

        assertTrue(a.getSupportFragmentManager().findFragmentByTag("main") instanceof ExtensionsFragment);
        ViewGroup buttons = (ViewGroup) a.findViewById(R.id.button_container);
        assertEquals(2, buttons.getChildCount());
        assertEquals(a.getString(R.string.inapp_try_again), text(buttons.getChildAt(0)));
        assertEquals("Close", text(buttons.getChildAt(1)));
        // The message card starts hidden and shows only once the store answer arrives.
        TextView message = (TextView) a.findViewById(R.id.view2);
        assertFalse(message.isShown());

        a.findViewById(R.id.button1).performClick();
        // The store query runs on the cache's own worker, not on app.worker, so that worker is the
        // one drained before checking the card.
        TestSupport.drain(app.getCache().worker);

        // No store service exists here: the answer is the "not supported" card.
        assertTrue(message.isShown());
        assertEquals(a.getString(R.string.inapp_not_supported), text(message));
        // Unlike Close, the first button keeps the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void optionsActivityShowsNamedOptionsAndReturnsThePickWithTheCallersExtras() {
        // options-file names the option list, option is the value to preselect, and
        // toggle-position is a caller value the activity must hand back unchanged.
        OptionsActivity a = start(OptionsActivity.class, new Intent()
                .putExtra("options-file", "options_number_of_rows").putExtra("option", 2)
                .putExtra("toggle-position", 7)).get();

        assertEquals("Rows", windowTitle(a));
        RadioGroup group = (RadioGroup) a.findViewById(R.id.container);
        // Radio button ids equal option values: option 2 is preselected, so id 2 is the checked
        // one, and clicking id 4 returns option 4.
        assertEquals(4, group.getChildCount());
        assertEquals("One", text(group.getChildAt(0)));
        assertEquals(2, group.getCheckedRadioButtonId());
        // Until a pick is made the result stays cancelled, so backing out reports no choice.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // A single click both records the pick and finishes; there is no confirm step.
        group.findViewById(4).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // -1 as the default makes a missing extra fail instead of passing as 0.
        assertEquals(4, result.getIntExtra("option", -1));
        // The caller's extras come back with the pick, so the caller can tell which toggle asked;
        // here position 7 returns as sent.
        assertEquals(7, result.getIntExtra("toggle-position", -1));
        assertEquals("options_number_of_rows", result.getStringExtra("options-file"));
    }

    private static Intent sentMail(Activity a) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next one
        // started.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT; the checks below look at that
        // inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail;
    }

    @Test
    public void feedbackPickComposesMailWithDeviceAndAppInfo() {
        // The feedback screen needs no extras.
        FeedbackOptionsActivity a = start(FeedbackOptionsActivity.class, new Intent()).get();

        assertEquals("Send feedback", windowTitle(a));
        RadioGroup group = (RadioGroup) a.findViewById(R.id.container);
        assertEquals(2, group.getChildCount());
        assertEquals("Send by e-mail", text(group.getChildAt(0)));
        assertEquals("Send with log", text(group.getChildAt(1)));

        // Child 0 is the plain e-mail option; child 1 adds the log and goes to a different
        // recipient.
        group.getChildAt(0).performClick();

        Intent mail = sentMail(a);
        // Only the first recipient is checked.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must name the device model and system release; the body is passed as the
        // message so a failure shows it.
        assertTrue(body, body.contains(Build.MODEL) && body.contains(Build.VERSION.RELEASE));
        assertTrue(body, body.contains(app.getPackageName()));
        assertTrue(a.isFinishing());
        // The screen finishes after handing off the mail without setting a result, so the caller
        // sees a cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void feedbackWithLogGoesToTheDeveloperWithTheWeatherLog() {
        FeedbackOptionsActivity a = start(FeedbackOptionsActivity.class, new Intent()).get();

        ((RadioGroup) a.findViewById(R.id.container)).getChildAt(1).performClick();

        Intent mail = sentMail(a);
        // The log option uses the developer address instead of the support address.
        assertEquals("feedback@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
        assertTrue(a.isFinishing());
    }

    @Test
    public void ringerAndVolumesModesShowTheirFragmentsSetRingerAndVolumeAndCloseOnLeave() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Mode 0 shows only the ringer fragment, 1 only the volumes fragment and 2 both, as ringer
        // = mode != 1 and volumes = mode != 0 encode.
        for (int mode = 0; mode <= 2; mode++) {
            // Resetting to normal before each pass makes the switch to vibrate observable every
            // time.
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            ActivityController<RingerAndVolumesActivity> c = start(RingerAndVolumesActivity.class,
                    new Intent().putExtra("mode", mode));
            RingerAndVolumesActivity a = c.get();
            boolean ringer = mode != 1, volumes = mode != 0;
            // These fragments live in the framework fragment manager, not the support one.
            assertEquals(ringer, a.getFragmentManager().findFragmentByTag("ringer") != null);
            assertEquals(volumes, a.getFragmentManager().findFragmentByTag("volumes") != null);
            if (ringer) {
                // button2 in the ringer fragment selects vibrate, and the button stays selected to
                // mirror the mode.
                a.findViewById(R.id.button2).performClick();
                assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
                assertTrue(a.findViewById(R.id.button2).isSelected());
            }
            if (volumes) {
                SeekBar media = mediaSlider(a);
                // The test drives the slider's own listener the way a finger drag would, start,
                // progress change, stop, so the fragment sees a whole gesture.
                SeekBar.OnSeekBarChangeListener l = shadowOf(media).getOnSeekBarChangeListener();
                l.onStartTrackingTouch(media);
                // Each pass uses a different level, 4 for mode 1 and 5 for mode 2, so a value left
                // from an earlier pass cannot pass the check.
                media.setProgress(mode + 3);
                l.onStopTrackingTouch(media);
                assertEquals(mode + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            assertFalse(a.isFinishing());
            // Leaving the screen, here by pausing it, is enough to finish it.
            c.pause();
            assertTrue(a.isFinishing());
        }
    }

    private static SeekBar mediaSlider(Activity a) {
        // Rows are matched by their label rather than by position, so the order of streams in the
        // list does not matter.
        ViewGroup list = (ViewGroup) a.findViewById(R.id.container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (a.getString(R.string.volume_media).equals(text(row.findViewById(R.id.text1)))) {
                return (SeekBar) row.findViewById(R.id.slider1);
            }
        }
        // Fails the test when no row carries the media label.
        throw new AssertionError("no media row");
    }
}
