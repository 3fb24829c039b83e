/*
 * Represents a type-17 toggle that points at an app activity through a key, package name and
 * activity name. It stores these three in columns data1 to data3, reads them back from cursor
 * indexes 4 to 6, and appends them to the parcel after the parent's fields. Its icon is the target
 * activity's icon, with a bundled fallback.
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

public class AppsToogle extends Toggle implements ToggleIconProvider {
	public AppsToogle() {
		super(17);
	}

	/**
	 * Reads in the same order writeToParcel writes, so the two must change together.
	 */
	public AppsToogle(final Parcel source) {
		super(source);
		key = source.readString();
		packageName = source.readString();
		activityName = source.readString();
	}

	public String key;
	public String packageName;
	public String activityName;

	@Override
	public final byte[] getIconData() {
		// Stores no icon bytes; getIcon resolves the icon from the package manager each time.
		return null;
	}

	@Override
	public final Drawable getIcon(final Context context) {
		try {
			// The fallback ic_item_apps drawable is used when either name is null or the lookup
			// throws, e.g. when the app is not installed.
			if (packageName != null && activityName != null) {
				final PackageManager packageManager = context.getPackageManager();
				final Intent intent = new Intent();
				intent.setClassName(packageName, activityName);
				return packageManager.getActivityIcon(intent);
			}
		}
		catch (final Exception e) {
			Log.e("hbs", String.format("cannot load bitmap for package:%s, activity:%s", packageName, activityName), e);
		}
		return context.getResources().getDrawable(R.drawable.ic_item_apps);
	}

	@Override
	public final void putValues(final ContentValues contentValues) {
		super.putValues(contentValues);
		contentValues.put("data1", key);
		contentValues.put("data2", packageName);
		contentValues.put("data3", activityName);
	}

	@Override
	public final void readFrom(final Cursor cursor) {
		super.readFrom(cursor);
		// Indexes 4 to 6 are data1 to data3 in Item's column list.
		key = cursor.getString(4);
		packageName = cursor.getString(5);
		activityName = cursor.getString(6);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(key);
		dest.writeString(packageName);
		dest.writeString(activityName);
	}

	public static final Parcelable.Creator CREATOR = new AppsToogleCreator();
}
