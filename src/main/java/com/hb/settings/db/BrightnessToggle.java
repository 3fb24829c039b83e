/*
 * Represents a ToggleWithOptions that adds an int brightness level. The level is saved to column
 * data2, read back from cursor index 5, and written to the parcel after the parent's fields, in
 * the same order the parcel constructor reads it.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class BrightnessToggle extends ToggleWithOptions {
	private int brightnessLevel;

	public BrightnessToggle() {
		super(1, 0);
	}

	public BrightnessToggle(final Parcel source) {
		super(source);
		brightnessLevel = source.readInt();
	}

	@Override
	public final void putValues(final ContentValues contentValues) {
		super.putValues(contentValues);
		contentValues.put("data2", brightnessLevel);
	}

	@Override
	public final void readFrom(final Cursor cursor) {
		super.readFrom(cursor);
		// Index 5 is data2 in Item's column order.
		brightnessLevel = cursor.getInt(5);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(brightnessLevel);
	}

	public static final Parcelable.Creator CREATOR = new BrightnessToggleCreator();
}
