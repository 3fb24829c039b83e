/*
 * Holds a growable big-endian byte buffer with one cursor shared by reads and writes. The first
 * four bytes hold a version: the empty constructor writes 1, while the byte-array constructor
 * reads it, leaving position at 4 for the next read. Position, not buffer.length, marks the end of
 * written data, since the array grows ahead of use.
 */
package com.hb.settings.utils;

public final class PropsStream {
    public byte[] buffer;
    public int position;
    public final int version;

    /**
     * Wraps the given array without copying and consumes its first int as the version.
     */
    public PropsStream(byte[] data) {
        this.buffer = data;
        this.version = readInt();
    }

    public PropsStream() {
        this.buffer = new byte[20];
        this.version = 1;
        writeInt(1);
    }

    private void ensureCapacity(int additional) {
        // When fewer than additional + 1 bytes remain past position, the array grows once by half
        // its length (20 → 30 → 45); contents are copied so existing offsets stay valid.
        if (this.buffer.length < (this.position + additional) + 1) {
            byte[] newBuffer = new byte[(this.buffer.length + (this.buffer.length / 2))];
            System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
            this.buffer = newBuffer;
        }
    }

    public final int readInt() {
        // Big-endian, with & 255 stopping sign extension: bytes 00 00 01 02 read as 258. There is
        // no bounds check, so reading past the array end throws.
        int value = ((((this.buffer[this.position] & 255) << 24) | ((this.buffer[this.position + 1] & 255) << 16)) | ((this.buffer[this.position + 2] & 255) << 8)) | (this.buffer[this.position + 3] & 255);
        this.position += 4;
        return value;
    }

    public final PropsStream writeInt(int value) {
        ensureCapacity(4);
        // Writes the most significant byte first, mirroring readInt, and returns this for
        // chaining.
        this.buffer[this.position] = (byte) (value >> 24);
        this.buffer[this.position + 1] = (byte) (value >> 16);
        this.buffer[this.position + 2] = (byte) (value >> 8);
        this.buffer[this.position + 3] = (byte) (value & 255);
        this.position += 4;
        return this;
    }

    public final PropsStream writeLong(long value) {
        ensureCapacity(8);
        // Same big-endian layout as writeInt across eight bytes.
        this.buffer[this.position] = (byte) ((int) (value >> 56));
        this.buffer[this.position + 1] = (byte) ((int) (value >> 48));
        this.buffer[this.position + 2] = (byte) ((int) (value >> 40));
        this.buffer[this.position + 3] = (byte) ((int) (value >> 32));
        this.buffer[this.position + 4] = (byte) ((int) (value >> 24));
        this.buffer[this.position + 5] = (byte) ((int) (value >> 16));
        this.buffer[this.position + 6] = (byte) ((int) (value >> 8));
        this.buffer[this.position + 7] = (byte) ((int) (value & 255));
        this.position += 8;
        return this;
    }

    public final long readLong() {
        // & 255L widens each byte to an unsigned long before shifting; int shifts of 32 or more
        // would wrap their count.
        long value = ((this.buffer[this.position] & 255L) << 56) | ((this.buffer[this.position + 1] & 255L) << 48) | ((this.buffer[this.position + 2] & 255L) << 40) | ((this.buffer[this.position + 3] & 255L) << 32) | ((this.buffer[this.position + 4] & 255L) << 24) | ((this.buffer[this.position + 5] & 255L) << 16) | ((this.buffer[this.position + 6] & 255L) << 8) | (this.buffer[this.position + 7] & 255L);
        this.position += 8;
        return value;
    }
}
