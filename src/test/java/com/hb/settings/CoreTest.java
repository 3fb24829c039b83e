/*
 * Robolectric tests of the app's core: the wiring set up at startup, props that are written
 * through the database on the app worker and read back, a second manager's save replacing the
 * app's cached props, and how the database is created, upgraded and stores toggles. Writes go to
 * app.worker, so a test drains it before it reads anything back. tearDown settles every handler
 * thread and replaces the database singleton, so what one test writes is not seen by the next.
 */
package com.hb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hb.settings.db.AppsToggle;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.db.Widget;
import com.hb.settings.props.GeneralProps;
import com.hb.settings.props.PropsManager;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.utils.ToggleUtils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private SettingsApp app;

    @Before
    public void setUp() {
        // The cast holds only while the manifest names SettingsApp as the application; Robolectric
        // builds a new one for each test.
        app = (SettingsApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test even when it fails, so the next test opens a fresh database
        // helper.
        TestSupport.resetDatabase();
    }

    @Test
    public void appStartSetsUpBusWorkerAndProps() {
        assertNotNull(app.bus);
        assertNotNull(app.handler);
        // The worker's handler runs on its own thread named AppWorker, not on the main looper.
        assertEquals("AppWorker", app.worker.handler.getLooper().getThread().getName());
        ServiceProps props = app.getComponent(ServiceProps.class);
        assertTrue(props.enabled);
        assertEquals(3, props.statusBarIcon);
        // getComponent caches its result, so a second call returns the same instance.
        assertSame(props, app.getComponent(ServiceProps.class));
    }

    @Test
    public void savedPropsAreReadBackByANewManager() {
        ServiceProps props = app.getComponent(ServiceProps.class);
        props.statusBarIcon = 1;
        props.hideOnLockScreen = true;
        props.enabled = false;
        props.togglesSavedAt = 1234L;
        props.save();
        // save only queues the write on the worker; without this drain the new manager below could
        // read the old row.
        TestSupport.drain(app.worker);

        // A new PropsManager has an empty cache, so this reads from the database and returns a
        // different instance.
        ServiceProps read = (ServiceProps) new PropsManager(app).getProps(ServiceProps.class);
        assertNotSame(props, read);
        assertEquals(1, read.statusBarIcon);
        assertTrue(read.hideOnLockScreen);
        assertFalse(read.enabled);
        assertEquals(1234L, read.togglesSavedAt);

        boolean announced = false;
        // Every broadcast sent so far is checked; one with the matching action and a name extra of
        // "service" is enough.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.hb.settings.props.ACTION_PROPS_CHANGED".equals(intent.getAction())
                    && "service".equals(intent.getStringExtra("name"));
        }
        assertTrue(announced);
    }

    @Test
    public void anotherManagersSaveDropsTheCachedCopy() {
        GeneralProps mine = app.getComponent(GeneralProps.class);
        PropsManager other = new PropsManager(app);
        GeneralProps theirs = (GeneralProps) other.getProps(GeneralProps.class);
        theirs.vibrate = true;
        // The save goes through the other manager, so the app's manager is the one whose cached
        // copy is expected to be replaced.
        theirs.save();
        TestSupport.drain(app.worker);

        // Comes back as a new instance holding the value the other manager wrote.
        GeneralProps reloaded = app.getComponent(GeneralProps.class);
        assertNotSame(mine, reloaded);
        assertTrue(reloaded.vibrate);
        // the saving manager keeps its own instance
        assertSame(theirs, other.getProps(GeneralProps.class));
    }

    @Test
    public void saveAsyncReportsOnTheMainThreadAfterTheWorkerSaved() {
        final List<Thread> ran = new ArrayList<>();
        GeneralProps props = app.getComponent(GeneralProps.class);
        props.enabled = true;
        // The callback does not run during saveAsync: the worker saves first, then the callback is
        // posted to the main looper.
        props.saveAsync(() -> ran.add(Thread.currentThread()));
        assertTrue(ran.isEmpty());
        // drain runs the worker's queue and idles the main looper, which is where the callback
        // then runs.
        TestSupport.drain(app.worker);
        assertEquals(1, ran.size());
        assertSame(Looper.getMainLooper().getThread(), ran.get(0));
        assertNotNull(SettingsDatabase.getInstance(app).loadProperty(GeneralProps.class));
    }

    @Test
    public void firstOpenCreatesTheSchemaAndTheStatusBarWidget() {
        SettingsDatabase db = SettingsDatabase.getInstance(app);
        Widget widget = db.findWidgetByScope("sb@1");
        assertNotNull(widget);
        assertEquals("sb@1", widget.scope);
        // The widget's colour bits are compared with one packed literal.
        assertEquals(0x1_00FF_1E03L, widget.colorBits);
        assertEquals(0, db.getToggles(ToggleUtils.toggleFactory, "sb@1").length);
        // An unknown scope gives null rather than an empty widget.
        assertEquals(null, db.findWidgetByScope("other"));
    }

    @Test
    public void upgradeMovesTheOldFlagsIntoServiceAndGeneralProps() {
        // Settles threads and closes the database the app opened at startup, so the file can be
        // deleted and rebuilt below.
        TestSupport.resetDatabase();
        app.deleteDatabase("settings.db");
        SQLiteDatabase old = app.openOrCreateDatabase("settings.db", 0, null);
        old.execSQL("CREATE TABLE props (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value BLOB)");
        // flags 2: notifications on, the general bit (32) off
        old.execSQL("INSERT INTO props (name, value) VALUES (0, 2)");
        // The helper runs its upgrade on the next open only because this version is lower than its
        // own, which the migration asserts rely on.
        old.setVersion(3);
        old.close();

        // getInstance opens the old file and runs the upgrade before any props are loaded.
        SettingsDatabase db = SettingsDatabase.getInstance(app);
        ServiceProps service = (ServiceProps) db.loadProperty(ServiceProps.class);
        assertTrue(service.notifications);
        assertFalse(service.enabled);
        assertTrue(service.usageStatistics);
        assertFalse(((GeneralProps) db.loadProperty(GeneralProps.class)).enabled);
    }

    @Test
    public void savedTogglesComeBackTypedAndInPositionOrder() {
        SettingsDatabase db = SettingsDatabase.getInstance(app);
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Type 17 yields an AppsToggle and type 8 a ToggleWithOptions, as the casts require.
        AppsToggle apps = (AppsToggle) ToggleUtils.createNamedToggle(17, "sb@1");
        apps.packageName = "org.example";
        apps.activityName = "org.example.Main";
        apps.position = 0x101;
        Toggle wifi = ToggleUtils.createNamedToggle(8, "sb@1");
        // Positions 0x002 (2) and 0x101 (257) put wifi first in the result even though it is saved
        // second.
        wifi.position = 0x002;
        ((ToggleWithOptions) wifi).option = 1;
        SettingsDatabase.save(apps, values, sql);
        SettingsDatabase.save(wifi, values, sql);
        // save leaves the ContentValues empty after each row, so one instance can be reused for
        // every save.
        assertEquals(0, values.size());

        Toggle[] toggles = db.getToggles(ToggleUtils.toggleFactory, "sb@1");
        assertEquals(2, toggles.length);
        assertEquals(8, toggles[0].type);
        assertEquals(1, ((ToggleWithOptions) toggles[0]).option);
        AppsToggle read = (AppsToggle) toggles[1];
        assertEquals("org.example", read.packageName);
        assertEquals("org.example.Main", read.activityName);
        // The id read back from the database equals the one the apps toggle holds after its save.
        assertEquals(apps.id, read.id);
    }
}
