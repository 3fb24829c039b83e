/*
 * Widget settings row for one scope, packing many small settings into two longs. Each getter reads
 * one byte slot of colorBits or flagBits through BitUtils2, and setEnabled writes slot 4 of
 * flagBits, which isEnabled reads back. The two longs are stored in the color_index and data1
 * columns and travel with id and scope in a fixed Parcel order.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.hb.database.BaseRecord;
import com.hb.database.Table;
import com.hb.settings.utils.BitUtils2;

@Table(name = "widgets", columns = {"_id", "scope", "color_index", "data1", "data2", "data3", "data4", "data5", "data6"})
public class Widget extends BaseRecord implements Parcelable {

    public long colorBits;
    public long flagBits;
    public String scope;

    public Widget() {
    }

    // Reads id, scope, colorBits and flagBits in the same order writeToParcel writes them.
    public Widget(Parcel in) {

        id = in.readLong();
        scope = in.readString();
        colorBits = in.readLong();
        flagBits = in.readLong();
    }

    public static final Parcelable.Creator CREATOR = new WidgetCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(id);
        dest.writeString(scope);
        dest.writeLong(colorBits);
        dest.writeLong(flagBits);
    }

    @Override
    public final void fillValues(ContentValues values) {

        super.fillValues(values);

        values.put("scope", scope);
        // colorBits goes into the color_index column, and its individual slots are split out only
        // by the getters.
        values.put("color_index", colorBits);
        values.put("data1", flagBits);
    }

    @Override
    public final void loadFromCursor(Cursor cursor) {

        // Indices 1 to 3 are scope, color_index and data1 in the @Table list, the columns
        // fillValues writes.
        scope = cursor.getString(1);
        colorBits = cursor.getLong(2);
        flagBits = cursor.getLong(3);
    }

    public final int getColorIndex() {
        return BitUtils2.getByte(colorBits, 0);
    }

    public final void setEnabled(boolean enabled) {
        flagBits = BitUtils2.setByte(flagBits, enabled ? 1 : 0, 4);
    }

    public final int getBackgroundColorIndex() {
        return BitUtils2.getByte(colorBits, 2);
    }

    public final int getCellCount() {

        int count = BitUtils2.getByte(flagBits, 2);

        // A stored count of 0, or any non-positive value, reads as 1 cell; a stored 3 reads as 3.
        return count > 0 ? count : 1;
    }

    public final int getPatternIndex() {
        return BitUtils2.getByte(colorBits, 7);
    }

    public final int getIndicatorType() {
        return BitUtils2.getByte(colorBits, 5);
    }

    public final int getInactiveColorMode() {
        return BitUtils2.getByte(colorBits, 3);
    }

    public final int getStyle() {
        return BitUtils2.getByte(colorBits, 4);
    }

    public final int getAppsFilter() {
        return BitUtils2.getByte(colorBits, 6);
    }

    public final int getIconColorIndex() {
        return BitUtils2.getByte(colorBits, 1);
    }

    public final int getSwitcherLocation() {
        return BitUtils2.getByte(flagBits, 3);
    }

    public final boolean isEnabled() {
        // Any positive value in slot 4 counts as enabled; setEnabled stores 1 or 0 there.
        return BitUtils2.getByte(flagBits, 4) > 0;
    }
}
