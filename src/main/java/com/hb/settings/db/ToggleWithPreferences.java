/*
 * Base for toggles whose settings live in a PreferenceBuffer, carried as a byte array after the
 * base Toggle fields in a Parcel and stored in data2 of the items row.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.nio.ByteBuffer;

public abstract class ToggleWithPreferences extends Toggle {

    public PreferenceBuffer preferences;

    public ToggleWithPreferences() {
        // Starts with type 28 and a zeroed 24-byte buffer.
        super(28);
        preferences = new PreferenceBuffer(this);
    }

    public ToggleWithPreferences(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeByteArray(preferences.buffer.array());
    }

    @Override
    public void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        // Replaces the buffer with one whose size is the length of the parceled array.
        preferences = new PreferenceBuffer(this, in);
    }

    @Override
    public void fillValues(ContentValues values) {

        super.fillValues(values);

        values.put("data2", preferences.buffer.array());
    }

    @Override
    public void loadFromCursor(Cursor cursor) {

        super.loadFromCursor(cursor);

        // Index 5 is data2 in the @Table list. preferences must already exist here, because its
        // size sets the target length.
        byte[] blob = cursor.getBlob(5);

        if (blob == null) {
            blob = new byte[preferences.size];
        }

        // pad or truncate the stored blob to the expected buffer size
        if (blob.length != preferences.size) {
            // With a size of 24, a 16-byte blob gains 8 zero bytes at the end, and a 30-byte blob
            // keeps only its first 24.
            byte[] resized = new byte[preferences.size];
            System.arraycopy(blob, 0, resized, 0, Math.min(blob.length, resized.length));
            blob = resized;
        }

        preferences.buffer = ByteBuffer.wrap(blob);
    }
}
