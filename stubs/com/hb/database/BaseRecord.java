// Stand-in for the maker's database helper library, written from its callers.
package com.hb.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of a table named by {@link Table}. An id of 0 or less means the row is not saved yet.
 */
public abstract class BaseRecord {

    public long id;

    /**
     * Puts the row's values. The id goes in only for a saved row, so an insert gets a new one.
     */
    public void fillValues(ContentValues values) {
        if (id > 0) {
            values.put("_id", id);
        }
    }

    /**
     * Reads the row's fields from a cursor over the @Table columns. The id is already set.
     */
    public abstract void loadFromCursor(Cursor cursor);
}
