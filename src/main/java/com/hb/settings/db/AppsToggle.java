/*
 * Persists a toggle that opens a specific app activity, adding an extra string, a package name and
 * an activity name to the base Toggle state. The three strings move in a fixed order through the
 * Parcel methods and through data1–data3 of the items row, so writeToParcel, readFromParcel,
 * fillValues and loadFromCursor must change together. The icon is looked up from the package
 * manager each time rather than stored.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.hb.settings.R;

public class AppsToggle extends Toggle implements IconSource {

    public String extra;
    public String packageName;
    public String activityName;

    public AppsToggle() {
        super(17);
    }

    /**
     * Fields are filled inside Toggle(Parcel), which calls the overridden readFromParcel; field
     * initializers here would run afterwards and wipe them.
     */
    public AppsToggle(Parcel in) {
        super(in);
    }

    @Override
    public final Drawable loadIcon(Context context) {

        try {
            // If either name is null, the lookup is skipped and the default app icon is returned
            // without logging.
            if (packageName != null && activityName != null) {

                PackageManager pm = context.getPackageManager();

                Intent intent = new Intent();
                intent.setClassName(packageName, activityName);

                // getActivityIcon throws when the package or activity is not installed; the catch
                // logs it and falls through to the bundled icon.
                return pm.getActivityIcon(intent);
            }
        } catch (Exception e) {
            Log.e("hbs", String.format("cannot load bitmap for package:%s, activity:%s",
                    packageName, activityName), e);
        }

        return context.getResources().getDrawable(R.drawable.ic_item_apps);
    }

    @Override
    public final byte[] getIconBlob() {
        // Always null, because the icon comes from the installed app, not from stored bytes.
        return null;
    }

    public static final Parcelable.Creator CREATOR = new AppsToggleCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(extra);
        dest.writeString(packageName);
        dest.writeString(activityName);
    }

    @Override
    public final void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        extra = in.readString();
        packageName = in.readString();
        activityName = in.readString();
    }

    @Override
    public final void fillValues(ContentValues values) {

        super.fillValues(values);

        values.put("data1", extra);
        values.put("data2", packageName);
        values.put("data3", activityName);
    }

    @Override
    public final void loadFromCursor(Cursor cursor) {

        super.loadFromCursor(cursor);

        // Indices 4–6 are data1–data3 in Toggle's @Table column list, the same columns fillValues
        // writes.
        extra = cursor.getString(4);
        packageName = cursor.getString(5);
        activityName = cursor.getString(6);
    }
}
