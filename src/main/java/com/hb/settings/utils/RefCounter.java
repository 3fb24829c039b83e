package com.hb.settings.utils;

public final class RefCounter {
    private long bits;

    public final void setBit(int bit) {
        this.bits = (1L << bit) | this.bits;
    }

    public final boolean hasBits() {
        return this.bits > 0;
    }

    public final void clearBit(int bit) {
        this.bits &= (1L << bit) ^ -1;
    }
}
