/*
 * Base for settings records stored as one row per class in the props table, with the class's
 * PropName in name and a byte blob in value. fillValues has the subclass writeTo a fresh
 * PropsStream and copies the written bytes; loadFromCursor wraps the stored blob and lets readFrom
 * decode it. save and saveAsync hand the record to its PropsManager, which getProps sets before
 * returning it.
 */
package com.hb.settings.props;

import android.content.ContentValues;
import android.database.Cursor;

import com.hb.database.BaseRecord;
import com.hb.database.Table;
import com.hb.settings.utils.PropsStream;

@Table (name = "props", columns = {
    "_id", "name",  "value"
})

public abstract class PropsBase extends BaseRecord {

    // Null until PropsManager.getProps returns this record; save and saveAsync throw
    // NullPointerException before then.
    PropsManager manager;

    public PropsBase() { }

    protected abstract void writeTo(PropsStream stream);

    protected abstract void readFrom(PropsStream stream);

    public final void save() {
        manager.notifyChanged(this, null);
    }

    // Both save methods queue the same worker task; the callback runs after the change broadcasts
    // are sent.
    public final void saveAsync(Runnable callback) {
        manager.notifyChanged(this, callback);
    }

    @Override
    public final void fillValues(ContentValues values) {
        super.fillValues(values);

        final PropsStream stream = new PropsStream();
        writeTo(stream);

        values.put(COLUMNS[1], propNameOf(getClass()));
        // Copies the written bytes (up to position) from the stream buffer.
        final byte[] bytes = new byte[stream.position];
        System.arraycopy(stream.buffer, 0, bytes, 0, bytes.length);
        values.put(COLUMNS[2], bytes);
    }

    @Override
    public final void loadFromCursor(Cursor c) {
        // Column index 2 matches COLUMNS[2], value; a null blob leaves the fields at their
        // constructor defaults.
        final byte[] bytes = c.getBlob(2);
        if (bytes != null) {
            final PropsStream stream = new PropsStream(bytes);
            readFrom(stream);
        }
    }

    public static String propName(PropsBase props) {
        // A subclass without @PropName makes getAnnotation return null, and this throws
        // NullPointerException.
        return props.getClass().getAnnotation(PropName.class).name();
    }

    public static String propNameOf(final Class clazz) {
        return ((PropName) clazz.getAnnotation(PropName.class)).name();
    }

    public static final String[] COLUMNS = {
        "_id",
        "name",
        "value"
    };

    // Always throws; readFrom calls it for any version it has no case for.
    public static void checkVersion(int version) {
        throw new IllegalStateException("cannot read props of version: " + version);
    }
}
