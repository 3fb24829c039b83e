/*
 * Robolectric tests for the widget setup screen: a preview of the widget's toggle rows above a
 * three-page pager and a grouped list of toggle cells. Each test launches the screen with a
 * launcher intent, then taps cells, sends touch and drag events, or answers the picker activities
 * it starts, draining app.worker after each step so background loads and saves finish before any
 * assert. Preview state is read from the current row's toggle bar and from the widget state that
 * the "loader" fragment holds; saved state is read back from the database under the scope "sb@1".
 * Store answers reach the screen as an InventoryManager posted on app.bus.
 */
package com.hb.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.TestSupport;
import com.hb.settings.billing.InventoryManager;
import com.hb.settings.billing.PurchaseInfo;
import com.hb.settings.db.AppsToggle;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.ShortcutsToggle;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.db.Widget;
import com.hb.settings.fragments.WidgetConfigFragment;
import com.hb.settings.props.GeneralProps;
import com.hb.settings.props.PropsBase;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.utils.WidgetWithToggles;
import com.hb.settings.views.CheckboxView;
import com.hb.settings.views.TogglesBarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetSetupActivityTest {

    /**
     * The running application, cast to reach its worker, bus, cache and components.
     */
    private final SettingsApp app = (SettingsApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Resets stored widgets and toggles so each test starts from an empty widget.
        TestSupport.resetDatabase();
    }

    private static Intent launcherIntent(SettingsApp app) {
        // A main launcher intent, the same kind the home screen uses, aimed at the setup activity.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WidgetSetupActivity.class);
    }

    private ActivityController<WidgetSetupActivity> launch() {
        ActivityController<WidgetSetupActivity> c =
                Robolectric.buildActivity(WidgetSetupActivity.class, launcherIntent(app)).setup();
        // The screen loads its widget on app.worker; draining it here means the preview and list
        // are filled when launch returns.
        TestSupport.drain(app.worker);
        return c;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock so delayed posts, such as hint timeouts and fade
        // animations, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Scrolls the toggle list until the cell with this label shows, and returns it. */
    private static TextView cell(Activity a, int label) {
        // Rows of the list hold several cells side by side, so a match means scanning each row's
        // children.
        ListView list = (ListView) a.findViewById(android.R.id.list);
        String text = a.getString(label);
        for (int i = 0; i < list.getCount(); i++) {
            // Selecting each position in turn scrolls it into view, and idling lets the list lay
            // out the new rows before they are read.
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                View row = list.getChildAt(j);
                for (int k = 0; row instanceof ViewGroup && k < ((ViewGroup) row).getChildCount(); k++) {
                    View v = ((ViewGroup) row).getChildAt(k);
                    // Only visible cells count; every visible child of a row is assumed to be a
                    // TextView.
                    if (v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) {
                        return (TextView) v;
                    }
                }
            }
        }
        // Fails with the label text when no row in the whole list has it.
        throw new AssertionError("no cell " + text);
    }

    private void tap(Activity a, int... labels) {
        // All labels are clicked first and the worker is drained once, so adds queued by several
        // clicks are all applied before the caller checks.
        for (int label : labels) {
            cell(a, label).performClick();
        }
        TestSupport.drain(app.worker);
    }

    private static TogglesBarView bar(WidgetSetupActivity a) {
        // The preview shows one row at a time; this reads the bar of the row currently shown.
        return a.getPreviewFragment().currentRow.togglesBar;
    }

    private static WidgetWithToggles widget(WidgetSetupActivity a) {
        // The state here is what the screen will save, unlike the bar, which shows only the
        // current row.
        return ((WidgetConfigFragment) a.getSupportFragmentManager().findFragmentByTag("loader"))
                .getWidgetState().widget;
    }

    private static int type(TogglesBarView bar, int position) {
        return bar.getAdapter().getItem(position).type;
    }

    /** Shows the pager's page at this index and returns its view. */
    private static View page(WidgetSetupActivity a, int index) {
        // idle(0) runs the posted page change so the page's fragment exists before it is looked
        // up.
        a.mViewPager.setCurrentItem(index);
        idle(0);
        // The pager's adapter tags its fragments "android:switcher:" plus the pager id and the
        // index, so the tag finds the page's fragment.
        return a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    private static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    /** Opens the screen a setup action started and picks an entry there; returns its result. */
    private static Intent pick(Intent started, int index) throws Exception {
        // The started intent names the picker's class, so the picker is built from it with the
        // same extras the screen sent.
        Activity dialog = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        // Pickers show either a grid of choices or a radio list, both under the same ids.
        View grid = dialog.findViewById(R.id.fragment_container1).findViewById(R.id.container);
        if (grid instanceof GridView) {
            ((GridView) grid).performItemClick(null, index, index);
        } else {
            RadioGroup group = (RadioGroup) grid;
            for (int i = 0; i < group.getChildCount(); i++) {
                // In a radio list, index is matched against button ids, which equal option values,
                // so a missing id clicks nothing and the finishing check below fails.
                if (group.getChildAt(i).getId() == index) {
                    group.getChildAt(i).performClick();
                }
            }
        }
        // Lets posted work run so the pick finishes the picker and sets its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        return shadowOf(dialog).getResultIntent();
    }

    /** Runs the picker the activity started last and hands its result back. */
    private void answer(WidgetSetupActivity a, int index) throws Exception {
        // Consumes the started intent, so the next call sees the picker started after it.
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, pick(started, index));
        // Results are applied on the worker, so it is drained before the caller reads the preview.
        TestSupport.drain(app.worker);
    }

    private static void dragEvent(View target, int action, float x) {
        // Drag events are dispatched by hand to each listening view.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).build());
    }

    private static void touch(View target, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 10 and meta state at 0; only x matters to these tests.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** Stores a widget of the given rows with these toggle types in row 0 and one in row 1. */
    private void storeWidget(int rows, int... types) {
        // The widget record for scope "sb@1" is loaded and only its row count is changed before
        // saving it back.
        SettingsDatabase db = SettingsDatabase.getInstance(app);
        Widget widget = db.findWidgetByScope("sb@1");
        widget.flagBits = BitUtils2.setByte(widget.flagBits, rows, 2);
        db.saveRecord(widget);
        for (int i = 0; i < types.length; i++) {
            Toggle toggle = ToggleUtils.createNamedToggle(types[i], "sb@1");
            // Every toggle but the last gets its index as position in row 0; the last gets an
            // encoded position that puts it in row 1, so storeWidget(2, 11, 5, 3) leaves 11 and 5
            // in row 0 and 3 alone in row 1.
            toggle.position = i == types.length - 1 ? BitUtils2.setByte(0, 1, 1) : i;
            db.saveRecord(toggle);
        }
    }

    @Test
    public void launchShowsPreviewRowPagesAndGroupedToggleList() {
        WidgetSetupActivity a = launch().get();

        // A positive height proves the preview was laid out, not only created.
        assertTrue(a.getPreviewFragment().getView().getHeight() > 0);
        // A new widget starts with an empty row.
        assertEquals(0, bar(a).getChildCount());
        // Three pages, with the design page at index 1.
        assertEquals(3, a.mViewPager.getAdapter().getCount());
        assertEquals(a.getString(R.string.design), a.mViewPager.getAdapter().getPageTitle(1));
        // A tap on the indicator's right third shows the next page.
        touch(a.mTitlePageIndicator, MotionEvent.ACTION_DOWN, a.mTitlePageIndicator.getWidth() - 1);
        // Down and up at width - 1 together make the tap; a down alone does not change the page.
        touch(a.mTitlePageIndicator, MotionEvent.ACTION_UP, a.mTitlePageIndicator.getWidth() - 1);
        assertEquals(1, a.mViewPager.getCurrentItem());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // Child 0 of the list is a group header, a plain TextView; the cells start in child 1.
        assertEquals(a.getString(R.string.group_connections), ((TextView) list.getChildAt(0)).getText());
        assertEquals(a.getString(R.string.wifi), ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText());
    }

    @Test
    public void tappedToggleJoinsThePreviewAndALockedOneShowsTheHint() {
        WidgetSetupActivity a = launch().get();

        // Each tap adds the tapped toggle at the end of the current row; the screen lock cell adds
        // type 11.
        tap(a, R.string.screen_lock);
        assertEquals(1, bar(a).getChildCount());
        assertEquals(11, type(bar(a), 0));

        tap(a, R.string.vpn);
        // VPN is refused without the extension: the row stays at one item and the hint explains
        // why.
        assertEquals(1, bar(a).getChildCount());
        assertEquals(a.getString(R.string.ext_message1), hintText(a));
        // The hint hides on its own once this delay has run.
        idle(6000);
        View hint = (View) a.findViewById(R.id.icon1).getParent();
        assertEquals(View.GONE, hint.getVisibility());

        tap(a, R.string.vpn);
        // Clicking the hint hides it and opens the extensions panel.
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.VISIBLE, a.mExtensionsContainer.getVisibility());
    }

    @Test
    public void twelveTogglesAndASecondWeatherAreRefusedWithAHint() {
        WidgetSetupActivity a = launch().get();

        // Only one weather toggle is allowed; the second tap adds nothing and shows ext_message3.
        tap(a, R.string.weather, R.string.weather);
        assertEquals(1, bar(a).getChildCount());
        assertEquals(a.getString(R.string.ext_message3), hintText(a));

        // Weather is already one item, so the first 11 taps fill the row to 12 and the 12th is
        // refused with ext_message2.
        for (int i = 0; i < 12; i++) {
            tap(a, R.string.screen_lock);
        }
        assertEquals(12, bar(a).getChildCount());
        assertEquals(a.getString(R.string.ext_message2), hintText(a));
    }

    @Test
    public void appAndShortcutPickerResultsAddToggles() throws Exception {
        WidgetSetupActivity a = launch().get();
        // Apps and shortcuts need the Toggles extension: the test posts a store answer that owns
        // it (a purchase of the product whose id the hidden strings leave blank).
        InventoryManager paid = new InventoryManager();
        // The purchase list is private, so it is reached by reflection to make the posted answer
        // report an owned purchase.
        Field purchases = InventoryManager.class.getDeclaredField("purchases");
        purchases.setAccessible(true);
        ((List) purchases.get(paid)).add(new PurchaseInfo("{}"));
        // Posting the answer on the bus is how the screen learns what is owned.
        app.bus.post(paid);

        tap(a, R.string.apps);
        // The apps cell does not add a toggle itself; it starts the application picker and waits
        // for its result.
        Intent apps = shadowOf(a).getNextStartedActivity();
        assertEquals(HostActivity.ApplicationsActivity.class.getName(), apps.getComponent().getClassName());
        // The picker's result carries the label, package and activity of the chosen app.
        shadowOf(a).receiveResult(apps, Activity.RESULT_OK, new Intent().putExtra("label", "Clock")
                .putExtra("package", "com.example.clock").putExtra("activity", "com.example.clock.Main"));
        TestSupport.drain(app.worker);
        AppsToggle appToggle = (AppsToggle) bar(a).getAdapter().getItem(0);
        // The stored toggle keeps the activity class the picker returned.
        assertEquals("com.example.clock.Main", appToggle.activityName);

        tap(a, R.string.shortcuts);
        // Shortcuts first start an activity chooser, whose answer is the creator to run next.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, chooser.getAction());
        Intent creator = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example", "com.example.Shortcut");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, creator);
        // The creator the chooser returned is started next, with the same component.
        assertEquals(creator.getComponent(), shadowOf(a).peekNextStartedActivity().getComponent());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Site"));
        TestSupport.drain(app.worker);
        assertEquals(2, bar(a).getChildCount());
        ShortcutsToggle shortcut = (ShortcutsToggle) bar(a).getAdapter().getItem(1);
        // The name goes into extra; the shortcut intent is stored as a URI string in category,
        // which parses back to the same data.
        assertEquals("Site", shortcut.extra);
        assertEquals("http://example.com",
                Intent.parseUri(shortcut.category, Intent.URI_INTENT_SCHEME).getDataString());
    }

    @Test
    public void tappedPreviewItemOpensItsOptionsOrSaysItHasNone() throws Exception {
        WidgetSetupActivity a = launch().get();
        // Airplane mode has options, but none on this system.
        tap(a, R.string.screen_lock, R.string.airplane);
        // Adding airplane starts no activity, even though it has options.
        assertNull(shadowOf(a).getNextStartedActivity());
        bar(a).getChildAt(1).performClick();
        // With no options to show, tapping its preview item only shows a toast and starts nothing.
        assertEquals(a.getString(R.string.no_options), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        tap(a, R.string.wifi);
        // Adding Wi-Fi opens its options picker right away.
        assertEquals(ToggleOptionsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        bar(a).getChildAt(2).performClick();
        // The picker's answer sets the option of the item that was tapped, here item 2.
        answer(a, 2);
        assertEquals(2, ((ToggleWithOptions) bar(a).getAdapter().getItem(2)).option);
    }

    @Test
    public void draggedItemReordersTheRowAndTheTrashRemovesIt() {
        WidgetSetupActivity a = launch().get();
        tap(a, R.string.screen_lock, R.string.sleep, R.string.autorotate);
        TogglesBarView bar = bar(a);
        // Three items share the width, so each takes a third: slot / 2 is the middle of the first
        // and slot * 2.5 the middle of the third.
        float slot = bar.getWidth() / 3f;

        // A press on the first item that moves past the slop starts the drag: the trash slides in.
        touch(bar, MotionEvent.ACTION_DOWN, slot / 2);
        // Moving 100 pixels while pressed passes the touch slop and starts the drag.
        touch(bar, MotionEvent.ACTION_MOVE, slot / 2 + 100);
        dragEvent(bar, DragEvent.ACTION_DRAG_STARTED, 0);
        dragEvent(a.mDeleteTextView, DragEvent.ACTION_DRAG_STARTED, 0);
        // 300 ms lets the trash finish fading in to full alpha.
        idle(300);
        assertEquals(1f, a.mDeleteTextView.getAlpha(), 0f);

        dragEvent(bar, DragEvent.ACTION_DRAG_LOCATION, slot * 2.5f);
        // Dragging the first item, type 11, over the third slot moves it to position 2, and sleep,
        // type 5, shifts to position 0.
        assertEquals(5, type(bar, 0));
        assertEquals(11, type(bar, 2));

        dragEvent(a.mDeleteTextView, DragEvent.ACTION_DRAG_ENTERED, 0);
        // Hovering over the trash turns its text red.
        assertEquals(a.getResources().getColor(R.color.red_text), a.mDeleteTextView.getCurrentTextColor());
        dragEvent(a.mDeleteTextView, DragEvent.ACTION_DROP, 0);
        dragEvent(bar, DragEvent.ACTION_DRAG_ENDED, 0);
        dragEvent(a.mDeleteTextView, DragEvent.ACTION_DRAG_ENDED, 0);
        // The trash fades out again once the drag ends.
        idle(300);
        assertEquals(0f, a.mDeleteTextView.getAlpha(), 0f);
        assertEquals(2, bar.getChildCount());
        List<Toggle> stored = widget(a).toggles;
        assertEquals(2, stored.size());
        assertEquals(3, stored.get(1).type);
        // After the removal the stored list is renumbered: autorotate, type 3, now sits at
        // position 1.
        assertEquals(1, stored.get(1).position);
    }

    @Test
    public void rowArrowSwitchesRowsAndWraps() {
        // Two rows: types 11 and 5 in row 0 and type 3 in row 1.
        storeWidget(2, 11, 5, 3);
        WidgetSetupActivity a = launch().get();
        View arrow = a.findViewById(R.id.row_pager_right);
        // The right arrow shows only when there is more than one row.
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(2, bar(a).getChildCount());

        arrow.performClick();
        // The arrow flips the pager to the other row, whose bar becomes the current one.
        assertEquals(bar(a), ((ViewFlipper) a.findViewById(R.id.row_pager)).getCurrentView());
        assertEquals(1, bar(a).getChildCount());
        assertEquals(3, type(bar(a), 0));

        // From the last row the arrow wraps back to row 0.
        arrow.performClick();
        assertEquals(2, bar(a).getChildCount());
        assertEquals(11, type(bar(a), 0));
    }

    @Test
    public void designPicksChangeTheLabelsAndThePreview() throws Exception {
        WidgetSetupActivity a = launch().get();
        // A toggle is added first so the preview has an item to style.
        tap(a, R.string.screen_lock);
        View design = page(a, 1);
        View background = design.findViewById(R.id.view3);
        // The background style starts as separators.
        assertEquals(a.getString(R.string.style_separators), text(background, R.id.value_text));

        background.findViewById(R.id.clickable_left).performClick();
        // The left part of the background control opens the style picker; its entry 0 is plain.
        answer(a, 0);
        assertEquals(a.getString(R.string.style_plain), text(background, R.id.value_text));

        // The right part opens the color picker; entry 3 sets the preview background to that
        // color.
        background.findViewById(R.id.clickable_right).performClick();
        answer(a, 3);
        // The coloured view is the bar's grandparent.
        View preview = (View) bar(a).getParent().getParent();
        assertEquals(ColorUtils.getBackgroundColor(3, a), ((ColorDrawable) preview.getBackground()).getColor());

        // The bar has no pattern until one is picked.
        assertNull(bar(a).getBackground());
        design.findViewById(R.id.view7).performClick();
        answer(a, 2);
        // The pattern drawable comes from both picks: color 3 and pattern 2.
        assertEquals(ColorUtils.getPatternResource(3, 2), shadowOf(bar(a).getBackground()).getCreatedFromResId());
    }

    @Test
    public void rowsPicksChangeTheLabelsAndThePreview() throws Exception {
        WidgetSetupActivity a = launch().get();
        View rows = page(a, 2);
        View count = rows.findViewById(R.id.view1);
        CheckboxView expanded = (CheckboxView) rows.findViewById(R.id.view3);
        // The expanded option is hidden while the widget has one row.
        assertEquals(View.GONE, expanded.getVisibility());

        count.performClick();
        // Picking 2 rows shows the right arrow and the expanded option.
        answer(a, 2);
        assertEquals(a.getString(R.string.two), ((TextView) ((ViewGroup) count).getChildAt(1)).getText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.row_pager_right).getVisibility());
        assertEquals(View.VISIBLE, expanded.getVisibility());

        View side = rows.findViewById(R.id.view2);
        side.performClick();
        // Choosing side 1, left, moves the arrow: the left one shows and the right one hides.
        answer(a, 1);
        assertEquals(a.getString(R.string.left), ((TextView) ((ViewGroup) side).getChildAt(1)).getText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.row_pager_left).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.row_pager_right).getVisibility());

        expanded.performClick();
        // Checking expanded is applied to the widget record at once, before any save.
        assertTrue(expanded.isChecked());
        assertTrue(widget(a).widget.isEnabled());
    }

    @Test
    public void saveStoresTheWidgetUnderItsScopeAndTellsTheService() {
        WidgetSetupActivity a = launch().get();
        tap(a, R.string.screen_lock, R.string.sleep);

        // button1 in the menu saves and leaves.
        shadowOf(a).clickMenuItem(R.id.button1);
        TestSupport.drain(app.worker);

        assertTrue(a.isFinishing());
        Toggle[] stored = SettingsDatabase.getInstance(app).getToggles(ToggleUtils.toggleFactory, "sb@1");
        assertEquals(2, stored.length);
        // Saved toggles keep their row order: sleep, type 5, second at position 1.
        assertEquals(5, stored[1].type);
        assertEquals(1, stored[1].position);
        // The save records when toggles were saved.
        assertTrue(app.getComponent(ServiceProps.class).togglesSavedAt > 0);
        // The last props-changed broadcast is taken, since earlier ones may name other props.
        Intent changed = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.hb.settings.props.ACTION_PROPS_CHANGED".equals(i.getAction()))
                .reduce((first, last) -> last).get();
        // It must name the service props, so the service rereads them.
        assertEquals(PropsBase.propNameOf(ServiceProps.class), changed.getStringExtra("name"));
    }

    @Test
    public void cancelLeavesWithoutSavingAndBackSaves() {
        WidgetSetupActivity a = launch().get();
        tap(a, R.string.screen_lock);
        // button2 in the menu leaves without saving, so nothing is stored for the scope.
        shadowOf(a).clickMenuItem(R.id.button2);
        TestSupport.drain(app.worker);
        assertTrue(a.isFinishing());
        assertEquals(0, SettingsDatabase.getInstance(app).getToggles(ToggleUtils.toggleFactory, "sb@1").length);

        // Back closes the hint first, then the open panel, and only then saves and leaves.
        WidgetSetupActivity b = launch().get();
        // The second launch starts empty, showing the cancel stored nothing.
        assertEquals(0, bar(b).getChildCount());
        tap(b, R.string.sleep, R.string.vpn);
        // Asserts the VPN hint is showing before back is pressed.
        hintText(b);
        b.onBackPressed();
        assertEquals(View.GONE, ((View) b.findViewById(R.id.icon1).getParent()).getVisibility());
        // button4 opens the preferences panel.
        shadowOf(b).clickMenuItem(R.id.button4);
        b.onBackPressed();
        assertEquals(View.GONE, b.mPreferencesContainer.getVisibility());
        assertFalse(b.isFinishing());
        b.onBackPressed();
        TestSupport.drain(app.worker);
        assertTrue(b.isFinishing());
        // The stored first toggle is sleep; VPN was refused and never added.
        assertEquals(5, SettingsDatabase.getInstance(app).getToggles(ToggleUtils.toggleFactory, "sb@1")[0].type);
    }

    /** Launches the screen with a store answer of this many trial days arriving at its start. */
    private ActivityController<WidgetSetupActivity> launchWithTrial(int days) {
        ActivityController<WidgetSetupActivity> c =
                Robolectric.buildActivity(WidgetSetupActivity.class, launcherIntent(app)).create();
        InventoryManager trial = new InventoryManager();
        // Days are stored as a byte.
        trial.trialDays = (byte) days;
        app.bus.post(trial);
        // The rest of the lifecycle that setup would run.
        c.start().postCreate(null).resume().visible();
        TestSupport.drain(app.worker);
        return c;
    }

    @Test
    public void welcomeShowsOnceAndItsButtonClosesItForGood() throws Exception {
        ActivityController<WidgetSetupActivity> first = launchWithTrial(5);
        WidgetSetupActivity a = first.get();
        // A trial answer makes the screen start the welcome dialog.
        Intent welcome = shadowOf(a).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, welcome).setup().get();
        // The trial's day count appears in the message.
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("trial of 5 days"));
        Button gotIt = (Button) dialog.findViewById(R.id.button1);
        assertEquals(a.getString(R.string.got_it), gotIt.getText());
        gotIt.performClick();
        assertTrue(dialog.isFinishing());
        // The dialog's own result is handed back, as the framework would do.
        shadowOf(a).receiveResult(welcome, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        TestSupport.drain(app.worker);
        // Accepting the welcome turns notifications on.
        assertTrue(app.getComponent(GeneralProps.class).notifications);

        first.pause().stop().destroy();
        // The same trial answer on a new launch starts no welcome, since it was already accepted.
        WidgetSetupActivity b = launchWithTrial(5).get();
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void recreationKeepsTheOpenPanelTheRowAndTheWelcomeState() {
        storeWidget(2, 11, 5, 3);
        // The welcome is started but not answered before the screen is recreated.
        ActivityController<WidgetSetupActivity> c = launchWithTrial(5);
        Intent welcome = shadowOf(c.get()).getNextStartedActivity();
        c.get().findViewById(R.id.row_pager_right).performClick();
        // Opens the preferences panel, as in the back test.
        shadowOf(c.get()).clickMenuItem(R.id.button4);

        c.recreate();
        TestSupport.drain(app.worker);
        WidgetSetupActivity a = c.get();
        assertEquals(View.VISIBLE, a.mPreferencesContainer.getVisibility());
        // The open panel survives recreation along with its up arrow in the action bar.
        assertTrue((a.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(1, bar(a).getChildCount());
        // The row shown before recreation is shown again.
        assertEquals(3, type(bar(a), 0));
        // The pending welcome is not started a second time.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Even a cancelled welcome, with no result intent, turns notifications on.
        shadowOf(a).receiveResult(welcome, Activity.RESULT_CANCELED, null);
        TestSupport.drain(app.worker);
        assertTrue(app.getComponent(GeneralProps.class).notifications);
    }

    /** The hint bar's text while it shows. */
    private static String hintText(Activity a) {
        // The hint bar is the parent of its icon; a hidden bar fails the test here.
        View hint = (View) a.findViewById(R.id.icon1).getParent();
        assertEquals(View.VISIBLE, hint.getVisibility());
        return ((TextView) hint.findViewById(R.id.text1)).getText().toString();
    }
}
