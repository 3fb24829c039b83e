// Stand-in for the maker's database helper library, written from its callers.
package com.hb.database;

import android.database.Cursor;

/**
 * A cursor over the @Table columns of a record class, and the way to turn its rows into records.
 * The caller moves and closes the cursor.
 */
public final class QueryResult {

    public final Cursor cursor;

    private final Class<?> type;
    private final Scope scope;

    QueryResult(Cursor cursor, Class<?> type, Scope scope) {
        this.cursor = cursor;
        this.type = type;
        this.scope = scope;
    }

    /**
     * Reads the row at the cursor's position. With a scope, the record comes from the type in
     * column 1; without one, it is a new instance of the queried class.
     */
    public Object read() {

        final BaseRecord record;

        if (scope != null) {
            record = scope.createToggle(cursor.getInt(1));
        } else {
            try {
                record = (BaseRecord) type.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + type.getName(), e);
            }
        }

        record.id = cursor.getLong(0);
        record.loadFromCursor(cursor);

        return record;
    }
}
