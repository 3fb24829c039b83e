/*
 * Represents a type-19 toggle for a shortcut, holding a label, summary, package name, icon
 * resource name and optional icon bytes. These are saved to data1 to data5, read from cursor
 * indexes 4 to 8, and parcelled after the parent's fields, with the bytes behind a length prefix.
 * getIcon loads the named drawable from the other app's resources and falls back to the bundled
 * ic_item_apps icon on any failure.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.hb.settings.R;

public class ShortcutsToogle extends Toggle implements ToggleIconProvider {
	public ShortcutsToogle() {
		super(19);
	}

	public ShortcutsToogle(final Parcel source) {
		super(source);
		label = source.readString();
		summary = source.readString();
		packageName = source.readString();
		iconName = source.readString();
		final int arraySize = source.readInt();
		// A length of 0 leaves iconData null, so a null and an empty array both come back as null:
		// an empty array writes 0 and reads as null.
		if (arraySize > 0) {
			iconData = new byte[arraySize];
			// readByteArray expects an array of exactly the written length, which the prefix
			// supplies.
			source.readByteArray(iconData);
		}
	}

	public String label;
	public String summary;
	public String packageName;
	public String iconName;
	public byte[] iconData;

	@Override
	public final byte[] getIconData() {
		return iconData;
	}

	@Override
	public final Drawable getIcon(final Context context) {
		Drawable iconDrawable;
		try {
			final PackageManager packageManager = context.getPackageManager();
			final Resources appRes = packageManager.getResourcesForApplication(packageName);
			// With null type and package, iconName must be a full "package:type/entry" name. An
			// unknown name yields 0, getDrawable then throws, and the catch uses the fallback.
			final int resourceId = appRes.getIdentifier(iconName, null, null);
			iconDrawable = appRes.getDrawable(resourceId);
		}
		catch (final Exception e) {
			Log.e("hbs", String.format("cannot load bitmap for package:%s, resource:%s", packageName, iconName), e);
			iconDrawable = context.getResources().getDrawable(R.drawable.ic_item_apps);
		}
		return iconDrawable;
	}

	@Override
	public final void putValues(final ContentValues contentValues) {
		super.putValues(contentValues);
		contentValues.put("data1", label);
		contentValues.put("data2", summary);
		contentValues.put("data3", packageName);
		contentValues.put("data4", iconName);
		// The raw bytes go to the data5 column and come back through getBlob at index 8.
		contentValues.put("data5", iconData);
	}

	@Override
	public final void readFrom(final Cursor cursor) {
		super.readFrom(cursor);
		label = cursor.getString(4);
		summary = cursor.getString(5);
		packageName = cursor.getString(6);
		iconName = cursor.getString(7);
		iconData = cursor.getBlob(8);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(label);
		dest.writeString(summary);
		dest.writeString(packageName);
		dest.writeString(iconName);
		// Null or empty data writes just a 0 and no array, matching the check in the parcel
		// constructor.
		final int arraySize = iconData == null ? 0 : iconData.length;
		dest.writeInt(arraySize);
		if (arraySize > 0) {
			dest.writeByteArray(iconData);
		}
	}

	public static final Parcelable.Creator CREATOR = new ShortcutsToogleCreator();
}
