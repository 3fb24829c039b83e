/*
 * Runs the weather feature end to end under Robolectric against a local weather server, then
 * checks the rules those jobs rely on. setUp points OpenWeatherClient at the server and refills
 * the shared geocoder places. Most tests save toggles through startService, let the program's
 * threads settle with waitFor, and then read the foreground notification back as real views. The
 * options, forecast and error screens are built directly from intents. tearDown stops the server,
 * switches the weather log off and resets the database, because each of these outlives a single
 * test.
 */
package com.hb.settings.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.TestSupport;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.props.PropsManager;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.SettingsService;
import com.hb.settings.ui.HostingFragmentActivity;
import com.hb.settings.ui.ToggleOptionsActivity;
import com.hb.settings.utils.ToggleUtils;
import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.forecastio.ForecastIoCache;
import com.hb.settings.weather.log.WeatherLog;
import com.hb.settings.weather.model.DailyForecastData;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.model.WeatherLocation;
import com.hb.settings.weather.openweather.OpenWeatherClient;
import com.hb.settings.weather.props.WeatherSetting;
import com.hb.settings.weather.ui.LocationDialogFragment;
import com.hb.settings.weather.ui.WeatherErrorFragment;
import com.hb.settings.weather.ui.WeatherInfoFragment;

import localserver.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The weather jobs, each through the program's own classes, against the local weather server, then
 * the rules and branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.ShadowPlaces.class)
public class WeatherTest {

    private SettingsApp app;
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        app = (SettingsApp) RuntimeEnvironment.getApplication();
        server = WeatherServer.start();
        // The URL must be set before any service starts, so that every fetch, and every count from
        // server.requests(), goes to this local server.
        OpenWeatherClient.url = server.url();
        // ShadowPlaces.places is static and shared by every test, and one test edits an address in
        // it, so the list is rebuilt each time. The order matters: index 0 is Berlin and index 1
        // is London.
        ShadowPlaces.places.clear();
        ShadowPlaces.places.add(place("Berlin", "Germany", 52.52, 13.405));
        ShadowPlaces.places.add(place("London", "United Kingdom", 51.507, -0.128));
        // Each test starts from LocationServices' reset state, so a last location set by an
        // earlier test is not seen.
        LocationServices.reset();
    }

    @After
    public void tearDown() {
        server.stop();
        // theWeatherLogHoldsTheUpdates turns the log on through ServiceProps; this turns it off
        // again for the tests that follow.
        WeatherLog.setEnabled(false, app);
        // startService writes toggles into the database, so it is reset to keep one test's cells
        // out of the next notification.
        TestSupport.resetDatabase();
    }

    @Test
    public void customPlaceIsFetchedAndShownInTheNotification() {
        // Kind 1 is a custom place with fixed coordinates, so no location fix is needed before the
        // fetch.
        SettingsService service = startService(toggle(1, "Berlin, Germany", 52.52, 13.405));
        waitFor(() -> texts(service).contains("14\u00b0"));
        // "BE" is the cell's initials for "Berlin, Germany", by the rule shown in
        // initialsComeFromTheFirstTwoWordsOnlyBeforeAComma.
        assertTrue(texts(service).contains("BE"));
        assertEquals(1, server.requests());
    }

    @Test
    public void currentLocationIsGeocodedFencedAndFetchedAgainAfterTheExit() {
        // Kind 0 is the current location, so a last location must exist before the service starts,
        // or there is nothing to geocode.
        LocationServices.setLastLocation(location(52.52, 13.405));
        SettingsService service = startService(toggle(0, null, 0, 0));
        waitFor(() -> texts(service).contains("BE"));
        assertTrue(texts(service).contains("14\u00b0"));
        assertEquals(1, server.requests());

        // Only the last location changes here. After settling, the notification shows London's
        // initials and temperature, and the server count proves a second fetch was made.
        LocationServices.setLastLocation(location(51.507, -0.128));
        waitFor(() -> texts(service).contains("LO"));
        assertTrue(texts(service).contains("12\u00b0"));
        assertEquals(2, server.requests());
    }

    @Test
    public void aFenceExitIsTakenFromTheAppOnlyAndNotFromAnotherApp() throws Exception {
        LocationServices.setLastLocation(location(52.52, 13.405));
        SettingsService service = startService(toggle(0, null, 0, 0));
        waitFor(() -> texts(service).contains("BE"));
        // the device has moved, but no fence has fired
        LocationServices.reset();
        LocationServices.setLastLocation(location(51.507, -0.128));
        Intent exit = new Intent("com.hb.settings.GEOFENCES")
                .putExtra("com.google.android.location.intent.extra.transition", 2);
        // Installing the package lets createPackageContext succeed, so the same broadcast can be
        // sent as coming from another app.
        shadowOf(app.getPackageManager()).installPackage(otherApp());
        app.createPackageContext("com.example.other", 0).sendBroadcast(exit);
        // The count stays at 1, so the program ignored the exit broadcast from the other package.
        waitFor(() -> server.requests() == 1);

        app.sendBroadcast(exit);
        waitFor(() -> texts(service).contains("LO"));
    }

    @Test
    public void tappingTheWeatherCellOpensTheForecast() {
        SettingsService service = startService(toggle(1, "Berlin, Germany", 52.52, 13.405));
        waitFor(() -> texts(service).contains("14\u00b0"));
        // button1 is the id of each weather cell in the notification layout; collectCells relies
        // on the same id.
        notification(service).findViewById(R.id.button1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HostingFragmentActivity.DialogLightActivityOneShot.class.getName(),
                intent.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(
                HostingFragmentActivity.DialogLightActivityOneShot.class, intent).setup().get();
        assertEquals("14\u00b0", text(screen, R.id.temperature));
        // The down and up arrows mark the day's minimum and maximum: 11° and 16° for Berlin from
        // the local server.
        assertEquals("\u219311\u00b0", text(screen, R.id.min_temperature));
        assertEquals("\u219116\u00b0", text(screen, R.id.max_temperature));
        assertEquals("Broken clouds", text(screen, R.id.condition));
        // The place is shown as "Berlin", not the toggle's full "Berlin, Germany".
        assertEquals("Berlin", text(screen, R.id.location));
        assertEquals(app.getString(R.string.updated_recently), text(screen, R.id.updated));
    }

    @Test
    public void errorScreenShowsEachCodesMessageAndButtons() {
        // Each row holds an error code, the title string (0 for no title), the message string, and
        // the number of visible buttons. For example, code 2 has no title, the no-internet message
        // and two buttons.
        int[][] expected = {
                {0, 0, R.string.updating_weather, 0},
                {1, R.string.no_weather_service, R.string.weather_error_no_service, 0},
                {2, 0, R.string.weather_error_no_internet, 2},
                {3, 0, R.string.weather_error_no_location, 2},
        };
        for (int[] row : expected) {
            Activity screen = errorScreen(row[0]);
            assertEquals(app.getString(row[2]), text(screen, R.id.message));
            TextView title = screen.findViewById(R.id.title);
            // A hidden title counts as empty, so rows with 0 in the title column pass whether the
            // title is hidden or blank.
            assertEquals(row[1] == 0 ? "" : app.getString(row[1]), title.getVisibility() == View.VISIBLE
                    ? title.getText().toString() : "");
            ViewGroup buttons = screen.findViewById(R.id.buttons);
            assertEquals(row[3], buttons.getVisibility() == View.VISIBLE ? buttons.getChildCount() : 0);
        }
        Activity noInternet = errorScreen(2);
        assertEquals(app.getString(R.string.close), text(noInternet, R.id.button0));
        // button1 opens the system settings screen for the problem and finishes the dialog;
        // button0 on the same screen reads "Close".
        noInternet.findViewById(R.id.button1).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(noInternet.isFinishing());

        Activity noLocation = errorScreen(3);
        noLocation.findViewById(R.id.button1).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(noLocation.isFinishing());
    }

    @Test
    public void optionsSaveUnitAndAPlacePickedFromTheSuggestions() {
        // Spinner position 1 becomes the saved unit and radio2 selects kind 1, as the assertions
        // on the saved toggle show.
        Activity screen = Robolectric.buildActivity(ToggleOptionsActivity.class,
                optionsIntent(toggle(0, null, 0, 0))).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        screen.findViewById(R.id.radio2).performClick();
        AutoCompleteTextView edit = screen.findViewById(R.id.edit1);
        // a one-line address, as geocoders often give, is shown as that line
        ShadowPlaces.places.get(1).setAddressLine(1, null);
        edit.setText("Lon");
        // Suggestions are filtered off the main thread, so the adapter is only counted after
        // settling. "Lon" matches only London, by the prefix rule in getFromLocationName.
        waitFor(() -> edit.getAdapter().getCount() == 1);
        assertEquals("London", ((TextView) edit.getAdapter().getView(0, null, edit.getRootView()
                .findViewById(android.R.id.content))).getText().toString());
        edit.setText("Berl");
        waitFor(() -> edit.getAdapter().getCount() == 1);
        edit.showDropDown();
        // The drop-down list must be laid out on the main looper before setListSelection and
        // performCompletion can pick its first row.
        shadowOf(Looper.getMainLooper()).idle();
        edit.setListSelection(0);
        edit.performCompletion();
        // button0 saves: the toggle comes back as the "toggle" extra of the result intent.
        screen.findViewById(R.id.button0).performClick();

        WeatherToggle saved = shadowOf(screen).getResultIntent().getParcelableExtra("toggle");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, saved.getUnit());
        assertEquals(1, saved.getKind());
        // The saved name is "Locality, Country" of the picked suggestion, and its coordinates come
        // from the same address.
        assertEquals("Berlin, Germany", saved.name);
        assertEquals(52.52, saved.getLatitude(), 0);
        assertEquals(13.405, saved.getLongitude(), 0);
    }

    @Test
    public void serverErrorsRetryWithBackoffThenStop() {
        server.failing = true;
        startService(toggle(1, "Berlin, Germany", 52.52, 13.405));
        waitFor(() -> server.requests() == 1);
        // These are the waits in seconds between retries. Each loop iteration checks that no retry
        // happens one second early, then that the retry happens exactly on time. For example,
        // after the first failure, 9 seconds still give 1 request and the 10th second gives 2.
        int[] delays = {10, 30, 60, 300};
        for (int i = 0; i < delays.length; i++) {
            final int count = i + 1;
            ShadowLooper.idleMainLooper(delays[i] - 1, TimeUnit.SECONDS);
            waitFor(() -> server.requests() == count);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            waitFor(() -> server.requests() == count + 1);
        }
        // After four retries (five requests in all), even an hour without change leaves the count
        // at 5, so retrying has stopped.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        waitFor(() -> server.requests() == 5);
    }

    @Test
    public void withoutNetworkItWaitsAndFetchesWhenTheNetworkReturns() {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the same NetworkInfo can be restored afterwards; a null
        // active network means there is no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SettingsService service = startService(toggle(1, "Berlin, Germany", 52.52, 13.405));
        // A single cell with error code 2, the no-internet code of the error screen, and no
        // request sent.
        waitFor(() -> errorCodes(service).equals(Arrays.asList(2)));
        assertEquals(0, server.requests());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network alone is not enough: the connectivity broadcast is what leads to
        // the fetch.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> texts(service).contains("14\u00b0"));
        assertEquals(1, server.requests());
    }

    @Test
    public void theWeatherLogHoldsTheUpdates() {
        // The property is set before the service is created, because that is when the service
        // reads its settings.
        app.getComponent(ServiceProps.class).weatherLog = true;
        startService(toggle(1, "Berlin, Germany", 52.52, 13.405));
        // the update writes the log file after it has posted its result
        waitFor(() -> WeatherLog.getLog().contains("updated (no errors)"));
        // The log opens with a fixed header line before the update entries.
        assertTrue(WeatherLog.getLog().startsWith("8.4.2 / 0\n"));
        assertTrue(new File(app.getFilesDir(), "weather.log").exists());
    }

    @Test
    public void aForecastCachedWithinItsTimeAnswersWithoutANewFetch() throws Exception {
        WeatherLocation berlin = new WeatherLocation(toggle(1, "Berlin, Germany", 52.52, 13.405));
        // Seconds, not milliseconds, as in forecast.io answers; a time of "now" keeps the entry
        // within its valid age.
        cacheForecast(berlin, System.currentTimeMillis() / 1000);
        WeatherData data = new WeatherData(berlin);
        new ForecastIoWeatherProvider(app).fetch(data);
        assertEquals("forecastio:cache", data.source);
        // 9.5 is the "currently" temperature stored by cacheForecast, and the zero request count
        // proves the answer came from the cache alone.
        assertEquals(9.5f, data.temp, 0);
        assertEquals(500, data.conditionCode);
        assertEquals(1, data.dailyForecasts.length);
        assertEquals(0, server.requests());
    }

    // Rules and branches the jobs rest on --------------------------------------------------

    @Test
    public void cellsWithoutWeatherOpenTheErrorScreenWithTheReason() {
        // the server knows no place near 0.5,0.5; a current location without a fix is not fetched
        WeatherToggle current = toggle(0, null, 0, 0);
        // Position 1 keeps the second toggle in its own cell, so the error codes come back in cell
        // order: custom place first, then current location.
        current.position = 1;
        SettingsService service = startService(toggle(1, "Gulf", 0.5, 0.5), current);
        waitFor(() -> errorCodes(service).equals(Arrays.asList(1, 3)));
        // Only the custom place reaches the server; the current location fails with code 3 before
        // any request.
        assertEquals(1, server.requests());
    }

    @Test
    public void forecastScreenShowsTheDaysInTheTogglesUnit() {
        WeatherToggle toggle = toggle(1, "Berlin, Germany", 52.52, 13.405);
        // Writes 1 into the first int of the toggle's preference buffer. With that value, the
        // screen converts from Celsius: 20 becomes 20×9/5+32 = 68, and day two's 25 becomes 77.
        toggle.preferences.buffer.putInt(0, 1);
        WeatherData data = new WeatherData(new WeatherLocation(toggle));
        data.temp = 20;
        data.updateElapsedTime = 1;
        // A forecast from 95 minutes ago is shown as "01:35" (1 hour, 35 minutes) in the updated
        // line.
        data.forecastElapsedTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(95);
        data.dailyForecasts = new DailyForecastData[] {new DailyForecastData(), new DailyForecastData()};
        data.dailyForecasts[1].maxTemp = 25;
        Intent intent = new Intent(app, HostingFragmentActivity.DialogLightActivityOneShot.class)
                .putExtra("fragment", WeatherInfoFragment.class.getName())
                .putExtra("toggle", toggle).putExtra("toggle-state", data);
        Activity screen = Robolectric.buildActivity(
                HostingFragmentActivity.DialogLightActivityOneShot.class, intent).setup().get();

        assertEquals("68\u00b0", text(screen, R.id.temperature));
        assertEquals(app.getString(R.string.updated_time_ago, "01:35"), text(screen, R.id.updated));
        ViewGroup days = screen.findViewById(R.id.row);
        assertEquals(View.VISIBLE, days.getVisibility());
        // One child view per DailyForecastData; the second day's maximum is read from the second
        // child.
        assertEquals(2, days.getChildCount());
        assertEquals("77\u00b0", ((TextView) days.getChildAt(1).findViewById(R.id.text2)).getText());
    }

    @Test
    public void theLocationPromptShowsUntilItIsAcknowledged() {
        // Opening the options of a current-location toggle before the prompt is acknowledged
        // starts the LocationDialogFragment prompt.
        Robolectric.buildActivity(ToggleOptionsActivity.class, optionsIntent(toggle(0, null, 0, 0))).setup();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationDialogFragment.class.getName(), prompt.getStringExtra("fragment"));
        Activity dialog = Robolectric.buildActivity(HostingFragmentActivity.DialogActivity.class, prompt)
                .setup().get();
        assertEquals(app.getString(R.string.weather_location_prompt), text(dialog, R.id.message));
        dialog.findViewById(R.id.button1).performClick();
        assertTrue(dialog.isFinishing());
        // The acknowledgement is saved on app.worker, so the worker must be drained before the
        // setting is read.
        TestSupport.drain(app.worker);
        assertTrue(((WeatherSetting) new PropsManager(app).getProps(WeatherSetting.class)).enabled);

        Robolectric.buildActivity(ToggleOptionsActivity.class, optionsIntent(toggle(0, null, 0, 0))).setup();
        // Once WeatherSetting.enabled is true, the same options screen starts no prompt.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void currentLocationClearsTheCustomPlaceAndNoNetworkShowsAHint() {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity screen = Robolectric.buildActivity(ToggleOptionsActivity.class,
                optionsIntent(toggle(1, "Berlin, Germany", 52.52, 13.405))).setup().get();
        AutoCompleteTextView edit = screen.findViewById(R.id.edit1);
        assertEquals("Berlin, Germany", edit.getText().toString());
        // With no network, the field that still holds the custom place shows the no-internet
        // message as its error.
        assertEquals(app.getString(R.string.weather_error_no_internet), String.valueOf(edit.getError()));

        screen.findViewById(R.id.radio1).performClick();
        // lets Butter Knife's click debouncer, a static, re-enable clicks for the tests after
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(edit.getError());
        // Choosing the current location (radio1) clears the error and disables the place field.
        assertFalse(edit.isEnabled());
        screen.findViewById(R.id.button0).performClick();
        WeatherToggle saved = shadowOf(screen).getResultIntent().getParcelableExtra("toggle");
        assertEquals(0, saved.getKind());
        assertNull(saved.name);
        // Saving after the switch stores kind 0 with no name and zero coordinates, so the old
        // custom place is not kept.
        assertEquals(0, saved.getLatitude(), 0);
    }

    @Test
    public void thePremiumForecastIsRefreshedFromCurrentWeatherAndAnOldCacheEntryIsDropped()
            throws Exception {
        WeatherLocation berlin = new WeatherLocation(toggle(1, "Berlin, Germany", 52.52, 13.405));
        ForecastIoCache cache = new ForecastIoCache(app);
        ForecastIoWeatherProvider provider = new ForecastIoWeatherProvider(app);
        // older than 150 minutes: used this once, then deleted
        cacheForecast(berlin, System.currentTimeMillis() / 1000 - TimeUnit.MINUTES.toSeconds(151));
        WeatherData data = new WeatherData(berlin);
        provider.fetch(data);
        assertEquals("forecastio:cache", data.source);
        // The stale entry was still used for this answer, but it is gone from the cache
        // afterwards.
        assertNull(cache.load(berlin));

        // a forecast of an hour ago is kept; the current weather comes from the weather API
        DailyForecastData[] days = data.dailyForecasts;
        // An hour-old forecast is within its time, so the next fetch asks only for current
        // weather: one request, a new temperature of 14.2, and the same dailyForecasts array
        // instance.
        data.forecastElapsedTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        provider.fetch(data);
        assertEquals(1, server.requests());
        assertEquals(14.2f, data.temp, 0.001);
        assertSame(days, data.dailyForecasts);
    }

    @Test
    public void weatherWithoutAConditionOrSourceComparesWithoutThrowing() {
        WeatherData data = new WeatherData();
        assertTrue(data.equals(data));
        // Both WeatherData objects have no condition or source, and comparing them must not throw;
        // two fresh objects are still not equal.
        assertFalse(data.equals(new WeatherData()));
    }

    @Test
    public void initialsComeFromTheFirstTwoWordsOnlyBeforeAComma() {
        // Each pair is a name and its expected initials. "New York, USA" takes one letter from
        // each of two words, single words such as "Berlin" give their first two letters in upper
        // case, and a null name gives a fixed symbol instead of letters.
        String[][] names = {{"New York, USA", "NY"}, {"Berlin, Germany", "BE"}, {"Rio de Janeiro", "RI"},
                {"ab", "AB"}, {null, "\u2316"}};
        for (String[] name : names) {
            WeatherLocation location = new WeatherLocation();
            location.name = name[0];
            assertEquals(name[1], location.getInitials());
        }
    }

    // ---------------------------------------------------------------------------------------

    private SettingsService startService(WeatherToggle... toggles) {
        // Toggles are saved before the service is created, so the service finds them in the
        // database when it starts.
        for (WeatherToggle toggle : toggles) {
            SettingsDatabase.save(toggle, new ContentValues(),
                    SettingsDatabase.getInstance(app).getWritableDatabase());
        }
        SettingsService service = Robolectric.buildService(SettingsService.class).create().get();
        // the worker's first refresh draws before any fetched weather can be drawn on the main thread
        TestSupport.drain(service.worker);
        return service;
    }

    private static WeatherToggle toggle(int kind, String name, double lat, double lon) {
        // The created toggle is cast to WeatherToggle; the caller then sets the name, kind and
        // coordinates on it.
        WeatherToggle toggle = (WeatherToggle) ToggleUtils.createNamedToggle(28, "sb@1");
        toggle.name = name;
        toggle.setKind(kind);
        toggle.setLatitude(lat);
        toggle.setLongitude(lon);
        return toggle;
    }

    private Intent optionsIntent(WeatherToggle toggle) {
        // The options screen reads the toggle and its position from these extras, and returns the
        // edited toggle as "toggle".
        return new Intent(app, ToggleOptionsActivity.class).putExtra("toggle", toggle)
                .putExtra("toggle-position", 0);
    }

    /** Stores a forecast.io answer as ForecastClient does after a web fetch. */
    private void cacheForecast(WeatherLocation location, long time) throws Exception {
        // The daily entries are one day apart (86400 seconds). The "currently" block supplies the
        // 9.5 temperature that the cache tests assert.
        String forecast = "{\"currently\":{\"time\":" + time + ",\"summary\":\"Drizzle\",\"icon\":\"rain\","
                + "\"temperature\":9.5,\"humidity\":0.8,\"windSpeed\":3.0},\"hourly\":{\"data\":[]},"
                + "\"daily\":{\"data\":[{\"time\":" + time + ",\"icon\":\"rain\",\"temperatureMin\":7.0,"
                + "\"temperatureMax\":11.0},{\"time\":" + (time + 86400) + ",\"icon\":\"clear-day\","
                + "\"temperatureMin\":8.0,\"temperatureMax\":15.0}]}}";
        // The stream returned by store is closed here so the stored answer is complete before any
        // fetch reads the cache.
        new ForecastIoCache(app).store(location, new ByteArrayInputStream(forecast.getBytes("UTF-8"))).close();
    }

    /** Taps each cell of the notification: the error code of the error screen, -1 for the forecast. */
    private List<Integer> errorCodes(SettingsService service) {
        List<View> cells = new ArrayList<>();
        collectCells(notification(service), cells);
        List<Integer> codes = new ArrayList<>();
        for (View cell : cells) {
            // Each click queues one started activity. Reading it straight away pairs each code
            // with its cell and leaves the queue empty for later checks.
            cell.performClick();
            codes.add(shadowOf(app).getNextStartedActivity().getIntExtra("error-code", -1));
        }
        return codes;
    }

    private static void collectCells(View view, List<View> out) {
        // The walk does not descend below a button1 view, so each cell is collected once even if
        // it holds other views.
        if (view.getId() == R.id.button1) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCells(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private Activity errorScreen(int code) {
        // The error screen is built directly from the same extras a cell click sends: the fragment
        // class name and the error code.
        Intent intent = new Intent(app, HostingFragmentActivity.DialogErrorActivityOneShot.class)
                .putExtra("fragment", WeatherErrorFragment.class.getName()).putExtra("error-code", code);
        return Robolectric.buildActivity(HostingFragmentActivity.DialogErrorActivityOneShot.class, intent)
                .setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View notification(SettingsService service) {
        // The last foreground notification is read again on every call, so each check sees the
        // latest update.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        FrameLayout parent = new FrameLayout(app);
        // RemoteViews must be applied to real views before findViewById, clicks or texts can be
        // used. The parent only gives the inflated layout somewhere to attach.
        View view = notification.contentView.apply(app, parent);
        parent.addView(view);
        return view;
    }

    private List<String> texts(SettingsService service) {
        List<String> out = new ArrayList<>();
        collect(notification(service), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // The TextView check and the ViewGroup check are separate, so a view that is both is read
        // and also searched.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the program's threads and the main looper run what they have, then checks the condition. */
    private static void waitFor(BooleanSupplier condition) {
        // This is not a polling wait. The condition is checked once, after everything queued has
        // run, so it must already hold by then.
        TestSupport.settle();
        assertTrue(condition.getAsBoolean());
    }

    private static android.content.pm.PackageInfo otherApp() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.other";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        return info;
    }

    private static Location location(double lat, double lon) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    private static Address place(String locality, String country, double lat, double lon) {
        Address address = new Address(Locale.UK);
        address.setLocality(locality);
        address.setCountryName(country);
        address.setAddressLine(0, locality);
        address.setAddressLine(1, country);
        address.setLatitude(lat);
        address.setLongitude(lon);
        return address;
    }

    /**
     * The geocoder as the tests set it: Robolectric's own keeps results per instance, and the
     * program makes a new Geocoder for each lookup.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports the geocoder as available, so the program goes on to look places up.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                // A place counts as near when both its latitude and longitude are within 0.5
                // degrees. 52.52,13.405 finds Berlin, while 0.5,0.5 finds nothing.
                if (Math.abs(place.getLatitude() - lat) < 0.5 && Math.abs(place.getLongitude() - lon) < 0.5) {
                    found.add(place);
                }
            }
            // The result is cut to the caller's maximum; an empty list is returned as is.
            return found.subList(0, Math.min(max, found.size()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                String full = place.getLocality() + ", " + place.getCountryName();
                // A case-insensitive prefix match on "Locality, Country". "Berl" matches "Berlin,
                // Germany" only, and "Lon" matches "London, United Kingdom" only.
                if (full.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) {
                    found.add(place);
                }
            }
            return found.subList(0, Math.min(max, found.size()));
        }
    }
}
