/*
 * Base items row for a toggle, holding type, position and scope. Subclasses append their own
 * fields after these, both in the Parcel stream and in the items row.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.hb.database.BaseItem;
import com.hb.database.Table;

@Table(name = "items", columns = {"_id", "type", "position", "scope", "data1", "data2", "data3", "data4", "data5", "data6"})
public class Toggle extends BaseItem implements Parcelable {

    public int position;
    public String scope;

    public Toggle(int type) {
        this.type = type;
    }

    // readFromParcel can be overridden, so a subclass's version runs here, before that subclass's
    // constructor body and its field initializers.
    protected Toggle(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new ToggleCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order id, type, position, scope must match readFromParcel exactly.
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(position);
        dest.writeString(scope);
    }

    public void readFromParcel(Parcel in) {

        id = in.readLong();
        type = in.readInt();
        position = in.readInt();
        scope = in.readString();
    }

    @Override
    public void fillValues(ContentValues values) {

        super.fillValues(values);

        values.put("position", position);
        values.put("scope", scope);
    }

    @Override
    public void loadFromCursor(Cursor cursor) {
        // Indices 2 and 3 are position and scope in the @Table column list.
        position = cursor.getInt(2);
        scope = cursor.getString(3);
    }
}
