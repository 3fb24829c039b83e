/*
 * Serves as the base for rows of the "items" table, whose column order fixes cursor indexes: _id
 * 0, type 1, position 2, scope 3, data1 to data6 at 4 to 9. Subclasses call super first, then add
 * their data columns and parcel fields, so field order in parcels must match between read and
 * write. The position value also carries bit flags through BitFlags.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.hb.orm.Entity;
import com.hb.orm.Table;
import com.hb.settings.utils.BitFlags;

@Table(name = "items", columns = { "_id", "type", "position", "scope", "data1", "data2", "data3", "data4", "data5", "data6" })
public abstract class Item extends Entity implements Parcelable {
	public int position;
	public String scope;

	public Item(int moduleType) {
		type = moduleType;
	}

	// The read order id, type, position, scope must match writeToParcel.
	protected Item(final Parcel source) {
		id = source.readLong();
		type = source.readInt();
		position = source.readInt();
		scope = source.readString();
	}

	@Override
	public void putValues(final ContentValues contentValues) {
		super.putValues(contentValues);
		contentValues.put("position", position);
		contentValues.put("scope", scope);
	}

	@Override
	public void readFrom(final Cursor cursor) {
		// Reads only position and scope, from indexes 2 and 3.
		position = cursor.getInt(2);
		scope = cursor.getString(3);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(id);
		dest.writeInt(type);
		dest.writeInt(position);
		dest.writeString(scope);
	}

	// Flags live inside position, so setFlag and clearFlag change the stored position value.
	public final int getFlags() {
		return BitFlags.extract(position);
	}

	public final void setFlag(final int flag) {
		position = BitFlags.apply(position, flag, 1);
	}

	public final void clearFlag(final int flag) {
		position = BitFlags.apply(position, flag, 0);
	}
}
