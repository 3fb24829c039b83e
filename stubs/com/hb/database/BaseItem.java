// Stand-in for the maker's database helper library, written from its callers.
package com.hb.database;

import android.content.ContentValues;

/**
 * A record with a type, which a {@link Scope} uses to create the right class for a row.
 */
public abstract class BaseItem extends BaseRecord {

    public int type;

    @Override
    public void fillValues(ContentValues values) {
        super.fillValues(values);
        values.put("type", type);
    }
}
