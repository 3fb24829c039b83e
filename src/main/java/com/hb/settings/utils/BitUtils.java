/*
 * Reads and sets single bits of a 64-bit flag word by index; each public method checks the index
 * first and returns a value instead of changing stored state.
 */
package com.hb.settings.utils;

public final class BitUtils {
    public static long setFlag(long flagBits, int flagIndex, boolean on) {
        checkIndex(flagIndex);
        if (on) {
            return (1L << flagIndex) | flagBits;
        }
        // ANDs with a mask that has every bit set except flagIndex, so index 2 clears only the
        // value-4 bit.
        return ~(1L << flagIndex) & flagBits;
    }

    private static void checkIndex(int index) {
        if (index >= 64) {
            throw new IllegalArgumentException("flagIndex must be between 0 and 63, flagIndex=" + index);
        }
    }

    public static boolean isFlagSet(long flagBits, int flagIndex) {
        checkIndex(flagIndex);
        return ((1L << flagIndex) & flagBits) != 0;
    }
}
