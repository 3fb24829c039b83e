/*
 * Shared SQLite helper for settings.db that reads and saves toggles, widgets and property rows,
 * and upgrades the schema one version at a time. getInstance builds the single instance on its
 * first call; later calls return it and ignore their context. Record reads go through the
 * SqliteHelper query and read pair, while props rows are read directly by readProperty, which
 * onUpgrade also uses on the database being upgraded. The version 4 step rewrites the old props
 * table into new rows, and the version 5 step then edits the service row that step produced.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.hb.database.BaseRecord;
import com.hb.database.QueryResult;
import com.hb.database.Scope;
import com.hb.database.SqliteHelper;
import com.hb.settings.props.GeneralProps;
import com.hb.settings.props.LastProps;
import com.hb.settings.props.PropsBase;
import com.hb.settings.props.ServiceProps;

import java.util.HashMap;

public final class SettingsDatabase extends SqliteHelper {

    /**
     * Set once under the class lock in getInstance and never cleared.
     */
    private static SettingsDatabase instance;

    public static synchronized SettingsDatabase getInstance(Context context) {

        if (instance == null) {

            // Maps the @@widget_theme@@ token to a value chosen by SDK level; this map is handed
            // to SqliteHelper together with the database name.
            final HashMap<String, String> values = new HashMap<String, String>();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                values.put("@@widget_theme@@", "16716820");
            } else {
                values.put("@@widget_theme@@", "4311686659");
            }

            instance = new SettingsDatabase(context, values);
        }

        return instance;
    }

    private SettingsDatabase(Context context, HashMap<String, String> values) {
        super(context, "settings.db", values);
    }

    @Override
    protected final String getCreateSql() {
        return "create_settings.sql";
    }

    public final Toggle[] getToggles(Scope queryScope, String scope) {

        // Rows are sorted by position, so the array order follows position.
        QueryResult result = query(Toggle.class, queryScope, "scope=?", new String[]{scope}, "position ASC");

        final Toggle[] output;

        Cursor cursor = result.cursor;

        // The array is sized from the row count; an empty result gives an empty array, because
        // moveToFirst fails and isAfterLast is then true.
        output = new Toggle[cursor.getCount()];

        try {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Each row's cursor position is its array slot, and read() builds the record for
                // the row the cursor is on.
                output[cursor.getPosition()] = (Toggle) result.read();
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return output;
    }

    public final Widget findWidgetByScope(String scope) {

        QueryResult result = query(Widget.class, null, "scope=?", new String[]{scope}, null);

        Cursor cursor = result.cursor;

        try {

            cursor.moveToFirst();
            // If no widget matches the scope, the method returns null; if several match, only the
            // first row is read.
            if (cursor.isAfterLast()) {
                return null;
            }

            return (Widget) result.read();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final PropsBase loadProperty(Class type) {
        return readProperty(type, getReadableDatabase());
    }

    public final void saveRecord(BaseRecord record) {

        final SQLiteDatabase db;

        db = getWritableDatabase();

        // If save throws, endTransaction runs without the success mark and the write is rolled
        // back.
        db.beginTransaction();
        try {
            save(record, new ContentValues(), db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the props row whose name matches the class, or null when there is none. type must be
     * a PropsBase subclass with a public no-argument constructor. Any failure, including one from
     * newInstance or loadFromCursor, is wrapped in a RuntimeException, and the cursor is closed on
     * every path.
     */
    private static PropsBase readProperty(Class type, SQLiteDatabase db) {

        Cursor cursor = db.query("props", PropsBase.COLUMNS, "name=?",
                new String[]{PropsBase.propNameOf(type)}, null, null, null);

        try {

            cursor.moveToFirst();

            if (cursor.isAfterLast()) {
                return null;
            }

            final PropsBase props = (PropsBase) type.newInstance();

            props.id = cursor.getLong(0);

            props.loadFromCursor(cursor);

            return props;

        } catch (Exception e) {
            throw new RuntimeException("cannot read properties", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        int old = oldVersion;

        // The post-increment compares first and then bumps old, so each version from oldVersion+1
        // through newVersion runs once, in ascending order. For an upgrade from 3 to 6: step 4
        // migrates props, step 5 edits the service row, step 6 runs update_settings_6.sql, and
        // then 6 < 6 ends the loop.
        while (old++ < newVersion) {

            switch (old) {
                case 4:
                    migrateProperties(db);
                    break;
                case 5:
                    // Version 5 turns on usageStatistics for the stored service props. A database with
                    // no service row is left as it is.
                    ServiceProps props = (ServiceProps) readProperty(ServiceProps.class, db);
                    if (props != null) {

                        props.usageStatistics = true;

                        ContentValues values = new ContentValues();
                        props.fillValues(values);

                        // The row is matched by the id readProperty loaded, so the existing row is
                        // overwritten and no new row is added.
                        db.update("props", values, "_id = ?",
                                new String[]{String.valueOf(props.id)});
                        values.clear();
                    }
                    break;
                default:
                    executeScript("update_settings_" + old + ".sql", db);
            }
        }
    }

    /**
     * Reads every old props row into three fresh objects, then replaces the whole table with one
     * row per object. Column 1 of an old row picks its kind and column 2 holds its value. Kinds
     * other than 0–3 are skipped, and a kind that never appears leaves that new object's default
     * field values.
     */
    private static void migrateProperties(SQLiteDatabase db) {

        final ServiceProps serviceProps = new ServiceProps();
        final GeneralProps generalProps = new GeneralProps();
        final LastProps lastProps = new LastProps();

        Cursor cursor = db.query("props", PropsBase.COLUMNS, null, null, null, null, null);

        try {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                switch (cursor.getInt(1)) {
                    case 0:

                        // With old flags 37 (32+4+1), service enabled and vibrate become true,
                        // notifications false, and general enabled true.
                        int oldFlags = cursor.getInt(2);

                        // Bits 1, 2 and 4 of the old flags become enabled, notifications and
                        // vibrate, and bit 32 becomes general.
                        serviceProps.enabled = ((oldFlags & 1) > 0);
                        serviceProps.notifications = ((oldFlags & 2) > 0);
                        serviceProps.vibrate = ((oldFlags & 4) > 0);

                        generalProps.enabled = ((oldFlags & 32) > 0);

                        break;
                    case 1:

                        lastProps.wifiWasOn = Boolean.parseBoolean(cursor.getString(2));

                        break;
                    case 2:

                        // The mask keeps the low 8 bits, so a stored 0x1A3 becomes 0xA3 (163).
                        serviceProps.statusBarIcon = (int) (cursor.getLong(2) & 0xFF);

                        break;
                    case 3:

                        lastProps.volumeFlags = cursor.getInt(2);

                        break;
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read properties", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        //drop the old props
        db.delete("props", null, null);

        // The delete above runs only after all old rows are read and the cursor is closed; the
        // inserts below then add one row per new object.
        final ContentValues contentValues = new ContentValues();
        saveProperty(serviceProps, db, contentValues);
        saveProperty(generalProps, db, contentValues);
        saveProperty(lastProps, db, contentValues);
    }

    private static void saveProperty(PropsBase props, SQLiteDatabase db, ContentValues values) {

        // One ContentValues is shared across calls; clearing it after the insert keeps one
        // object's keys out of the next row.
        props.fillValues(values);
        db.insert("props", null, values);

        values.clear();
    }
}
