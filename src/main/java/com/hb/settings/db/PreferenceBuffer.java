/*
 * Holds a toggle's preference bytes in a ByteBuffer: either a fresh zero-filled 24-byte buffer or
 * one wrapping bytes read from a Parcel.
 */
package com.hb.settings.db;

import android.os.Parcel;

import java.nio.ByteBuffer;

public final class PreferenceBuffer {

    final ToggleWithPreferences owner;
    public ByteBuffer buffer;

    int size;

    public PreferenceBuffer(ToggleWithPreferences toggle) {
        owner = toggle;
        size = 24;
        buffer = ByteBuffer.allocate(size);
    }

    public PreferenceBuffer(ToggleWithPreferences toggle, Parcel in) {
        this.owner = toggle;

        byte[] bytes = in.createByteArray();

        // Size follows the parceled length, so a buffer of any length survives a round trip.
        size = bytes.length;
        buffer = ByteBuffer.wrap(bytes);
    }
}
