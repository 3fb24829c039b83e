package com.hb.settings;

public final class Reflection {

    public static Object newInstance2(final Class<?> type, final Object one) {
        try {
            return type.getConstructor(one.getClass())
                    .newInstance(one);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

}
