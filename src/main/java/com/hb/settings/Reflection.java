/*
 * Creates an object through a public one-argument constructor and wraps every failure in an
 * unchecked exception.
 */
package com.hb.settings;

public final class Reflection {

    public static <T> T newInstance(final Class<T> type, final Object one) {
        try {
            // getConstructor matches the exact runtime class of one, so a constructor declared
            // with a supertype parameter is not found; a null one fails inside the try and is
            // wrapped as well.
            return type.getConstructor(one.getClass())
                    .newInstance(one);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

}
