/*
 * Walks a private copy of a ring buffer's array, returning count items and wrapping from the last
 * slot back to slot 0.
 */
package com.hb.settings.weather.log;

import java.util.Iterator;

final class RingIterator implements Iterator<String> {
    private final String[] items;
    private int index;
    private int remaining;

    RingIterator(final String[] buffer, final int head, final int count) {
        this.items = new String[buffer.length];
        // Because the array is copied, later writes to the buffer don't change what this iterator
        // returns.
        System.arraycopy(buffer, 0, this.items, 0, buffer.length);
        this.remaining = count;
        // While count is below the array length, items are taken from slot 0; once it reaches the
        // length, the walk starts at head. For example, with 50 slots, head 7 and count 50, it
        // visits slots 7 through 49, then 0 through 6.
        this.index = count < buffer.length ? 0 : head;
    }

    @Override
    public final boolean hasNext() {
        return this.remaining > 0;
    }

    @Override
    public final String next() {
        if (this.remaining == 0) {
            throw new IllegalStateException("Iterator is empty");
        }
        final String next = this.items[this.index];
        this.remaining--;
        this.index++;
        // The index wraps to slot 0 after the last slot, so a full buffer starting mid-array still
        // returns count items.
        if (this.index == this.items.length) {
            this.index = 0;
        }
        return next;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
