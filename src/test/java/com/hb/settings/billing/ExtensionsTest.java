/*
 * Robolectric tests for the setup screen's purchase panel and the toggle entries that an owned
 * purchase unlocks. Each test builds WidgetSetupActivity, opens the panel with a menu click, then
 * drives it by posting an InventoryManager on app.bus. The panel reacts before post returns, so
 * assertions follow at once without a drain. tearDown turns weather logging off and resets the
 * database, since both live for the whole process.
 */
package com.hb.settings.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.TestSupport;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.Toggle;
import com.hb.settings.ui.HostActivity.ApplicationsActivity;
import com.hb.settings.ui.ToggleOptionsActivity;
import com.hb.settings.ui.WidgetSetupActivity;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.weather.log.WeatherLog;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The setup screen's Extensions panel (menu item button3) and the gates an inventory opens. The
 * billing stand-in answers unpaid; a paid or product-carrying inventory comes only from a test.
 * Every hidden key and SKU is blank, so a product reads blank texts and one purchase owns all.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

    private SettingsApp app;

    @Before
    public void setUp() {
        app = (SettingsApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // WeatherLog keeps its state for the whole process and one test enables it, so it is
        // switched off after every test.
        WeatherLog.setEnabled(false, null);
        TestSupport.resetDatabase();
    }

    private WidgetSetupActivity startSetup() {
        WidgetSetupActivity activity = Robolectric.buildActivity(WidgetSetupActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Setup queues loading work on the app worker; draining lets the picker and panel show
        // stored data.
        TestSupport.drain(app.worker);
        return activity;
    }

    /** Opens the panel; its column holds the trial text, message, spinner, then the three cards. */
    private ViewGroup openExtensions(WidgetSetupActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.button3);
        // The panel also uses the cache's own worker, so both workers are drained before its views
        // are read.
        TestSupport.drain(app.worker, app.cache.worker);
        // Returns the parent of view3, the column whose children the tests address by index.
        return (ViewGroup) activity.findViewById(R.id.fragment_container2).findViewById(R.id.view3).getParent();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static InventoryManager paid() throws JSONException {
        // One product and one purchase with setupState 1; the assertions below treat this as
        // owning every extension.
        InventoryManager inventory = new InventoryManager();
        inventory.setupState = 1;
        inventory.products.add(new ProductDetails("{}"));
        inventory.purchases.add(new PurchaseInfo("{}"));
        return inventory;
    }

    @Test
    public void unpaidPanelShowsTheStoreStateAndTheBuyFailure() throws JSONException {
        ViewGroup panel = openExtensions(startSetup());
        // Before any inventory is posted, only the message child is shown, holding the
        // not-supported text; the trial text and spinner are hidden.
        assertEquals(View.VISIBLE, panel.getChildAt(1).getVisibility());
        assertEquals(app.getString(R.string.inapp_not_supported), text(panel, R.id.view2));
        assertEquals(View.GONE, panel.getChildAt(0).getVisibility());
        assertEquals(View.GONE, panel.getChildAt(2).getVisibility());

        // A store that answers with products, unpaid.
        InventoryManager inventory = app.cache.ensureInventory();
        // This is the same instance the click handler later marks failed, which is why
        // inventory.failed can be checked directly.
        inventory.setupState = 1;
        inventory.failed = false;
        inventory.products.add(new ProductDetails("{}"));
        app.bus.post(inventory);
        assertEquals(app.getString(R.string.trial_ended), text(panel.getChildAt(0), R.id.text1));
        assertEquals(View.GONE, panel.getChildAt(2).getVisibility());
        // Card order is fixed: one one-time purchase, then two yearly subscriptions.
        int[] types = {R.string.one_time_purchase, R.string.yearly_subscription, R.string.yearly_subscription};
        for (int i = 0; i < 3; i++) {
            View card = panel.getChildAt(3 + i);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals(app.getString(types[i]), text(card, R.id.text2));
            assertEquals(app.getString(R.string.inapp_tap_to_buy), text(card, R.id.text5));
            // The owned icon stays hidden while nothing has been bought.
            assertEquals(View.GONE, card.findViewById(R.id.icon3).getVisibility());
        }

        // No billing service here: the buy intent fails and the panel says so.
        panel.getChildAt(3).performClick();
        // A failed buy also hides the product cards, not just the message text.
        assertTrue(inventory.failed);
        assertEquals(app.getString(R.string.inapp_try_again), text(panel, R.id.view2));
        assertEquals(View.GONE, panel.getChildAt(3).getVisibility());
        assertEquals(View.GONE, panel.getChildAt(4).getVisibility());
    }

    @Test
    public void withoutANetworkBuyingShowsAMessageAndAsksNoBuyIntent() throws JSONException {
        WidgetSetupActivity activity = startSetup();
        ViewGroup panel = openExtensions(activity);
        InventoryManager inventory = app.cache.ensureInventory();
        inventory.setupState = 1;
        inventory.failed = false;
        inventory.products.add(new ProductDetails("{}"));
        app.bus.post(inventory);
        // With no active network, the click stops before asking for a buy intent, so failed stays
        // false and the card stays visible.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        panel.getChildAt(3).performClick();
        // The message dialog is added on the main looper, so the looper is idled before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("message") instanceof DialogFragment);
        assertFalse(inventory.failed);
        assertEquals(View.VISIBLE, panel.getChildAt(3).getVisibility());
    }

    @Test
    public void aStoreResultWhoseSignatureDoesNotVerifyOwnsNothing() {
        WidgetSetupActivity activity = startSetup();
        ViewGroup panel = openExtensions(activity);
        // Clearing started services leaves only what the result handler starts for the last
        // assertion.
        shadowOf(app).clearStartedServices();
        Intent result = new Intent().putExtra(BillingKeys.KEY_PURCHASE_DATA, "{}");
        // The result carries purchase data and no signature extra, so nothing is verified: the
        // inventory is marked failed, no purchase is added and no service is started.
        shadowOf(activity).callOnActivityResult(1010, android.app.Activity.RESULT_OK, result);

        InventoryManager inventory = app.cache.getInventory();
        assertTrue(inventory.failed);
        assertTrue(inventory.purchases.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFailedQueryBeforeTheStoreConnectedAsksToTryAgain() {
        ViewGroup panel = openExtensions(startSetup());
        // An inventory that is not the cache's own and failed before any setup still makes the
        // panel ask to try again.
        InventoryManager pending = new InventoryManager();
        pending.failed = true;
        app.bus.post(pending);
        assertEquals(app.getString(R.string.inapp_try_again), text(panel, R.id.view2));
    }

    @Test
    public void paidInventoryThanksAndOpensTheGates() throws JSONException {
        SettingsDatabase db = SettingsDatabase.getInstance(app);
        // Twelve stored toggles at positions 0 to 11, the first of type 28 and the rest of type
        // 13, fill the widget before the screen opens.
        for (int i = 0; i < 12; i++) {
            Toggle toggle = ToggleUtils.createNamedToggle(i == 0 ? 28 : 13, "sb@1");
            toggle.position = i;
            SettingsDatabase.save(toggle, new ContentValues(), db.getWritableDatabase());
        }
        WidgetSetupActivity activity = startSetup();
        ListView picker = (ListView) activity.findViewById(R.id.pager).findViewById(android.R.id.list);
        int[] entries = {R.string.battery, R.string.weather, R.string.apps};
        int[] refusals = {R.string.ext_message2, R.string.ext_message3, R.string.ext_message2};
        // While nothing is owned, each gated entry shows its refusal in the hint bar and starts no
        // activity.
        for (int i = 0; i < 3; i++) {
            tap(picker, app.getString(entries[i]));
            assertEquals(app.getString(refusals[i]), text(hint(activity), R.id.text1));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        ViewGroup panel = openExtensions(activity);
        app.bus.post(paid());
        // The trial text is hidden once a purchase is owned.
        assertEquals(View.GONE, panel.getChildAt(0).getVisibility());
        for (int i = 0; i < 3; i++) {
            View card = panel.getChildAt(3 + i);
            assertEquals(app.getString(R.string.thanks_for_purchasing), text(card, R.id.text5));
            assertEquals(View.VISIBLE, card.findViewById(R.id.icon3).getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.view2).getVisibility());
        }
        // Once paid, battery and weather open ToggleOptionsActivity and apps opens
        // ApplicationsActivity; each tap takes its started activity off the queue in order.
        Class<?>[] opened = {ToggleOptionsActivity.class, ToggleOptionsActivity.class, ApplicationsActivity.class};
        for (int i = 0; i < 3; i++) {
            tap(picker, app.getString(entries[i]));
            assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The hint bar the setup screen inflates from its last stub. */
    private static View hint(WidgetSetupActivity activity) {
        // The content view's first child is the screen root; the hint bar is found only because it
        // is the root's last child.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static void tap(ListView picker, String label) {
        ListAdapter adapter = picker.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Rows are built through the adapter rather than read from the ListView, so every
            // entry can be reached whether or not the list has laid it out; only direct TextView
            // children are searched, and the first match is clicked.
            View row = adapter.getView(position, null, picker);
            if (row instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                    View cell = ((ViewGroup) row).getChildAt(i);
                    if (cell instanceof TextView && label.equals(((TextView) cell).getText().toString())) {
                        cell.performClick();
                        return;
                    }
                }
            }
        }
        // A missing label fails the test rather than being skipped.
        throw new AssertionError("no entry " + label);
    }

    @Test
    public void threeTapsOnABoughtExtensionMailTheWeatherLog() throws JSONException {
        // Turning logging off and then on with the app context starts the log fresh before the one
        // entry is written.
        WeatherLog.setEnabled(false, null);
        WeatherLog.setEnabled(true, app);
        WeatherLog.log("reading", "temp", 21);
        // The log is saved before the panel opens so that the mail built later contains the entry.
        WeatherLog.save();
        ViewGroup panel = openExtensions(startSetup());
        app.bus.post(paid());
        // Child 4 is the second product card; its owned icon is what the taps go to.
        View bought = panel.getChildAt(4).findViewById(R.id.icon3);

        // Taps are counted: the first shows a toast, the second starts nothing, and the third
        // sends the chooser.
        bought.performClick();
        assertEquals(app.getString(R.string.tap_to_send_log), ShadowToast.getTextOfLatestToast());
        bought.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        bought.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The mail body holds the logged entry written as "reading, temp:21".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("reading, temp:21"));
    }
}
