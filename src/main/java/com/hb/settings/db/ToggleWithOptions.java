/*
 * Toggle that carries one int option, written after the base fields in the Parcel stream and
 * stored in data1 of the items row.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ToggleWithOptions extends Toggle {

    public int option;

    public ToggleWithOptions(int type, int option) {
        super(type);
        this.option = option;
    }

    /**
     * option is set by the overridden readFromParcel, which Toggle(Parcel) calls.
     */
    public ToggleWithOptions(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator CREATOR = new ToggleWithOptionsCreator();

    /**
     * The cast is unchecked, so passing any other Toggle type throws ClassCastException.
     */
    public static int getOption(Toggle toggle) {
        return ((ToggleWithOptions) toggle).option;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeInt(option);
    }

    @Override
    public final void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        option = in.readInt();
    }

    @Override
    public final void fillValues(ContentValues values) {

        super.fillValues(values);

        values.put("data1", option);
    }

    @Override
    public final void loadFromCursor(Cursor cursor) {

        super.loadFromCursor(cursor);

        // Index 4 is data1, the column fillValues writes option to.
        option = cursor.getInt(4);
    }
}
