/*
 * Fixed store of 50 strings tracked by head and count. Each iterator walks its own copy of the
 * array.
 */
package com.hb.settings.weather.log;

import java.util.Iterator;

final class RingBuffer implements Iterable<String> {
    final String[] buffer = new String[50];
    int head = 0;
    int count = 0;

    public RingBuffer() {
    }

    @Override
    public final Iterator<String> iterator() {
        return new RingIterator(this.buffer, this.head, this.count);
    }
}
