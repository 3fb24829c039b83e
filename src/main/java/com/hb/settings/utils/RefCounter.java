/*
 * Records which of up to 64 holders, each a bit index, currently hold something by setting and
 * clearing bits in one long.
 */
package com.hb.settings.utils;

public final class RefCounter {
    private long bits;

    public final void acquire(int bit) {
        this.bits = (1L << bit) | this.bits;
    }

    public final boolean isHeld() {
        return this.bits > 0;
    }

    public final void release(int bit) {
        this.bits &= ~(1L << bit);
    }
}
