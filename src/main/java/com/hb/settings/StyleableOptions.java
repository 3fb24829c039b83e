/*
 * Exposes the generated R.styleable.Options index array under one shared constant name.
 */
package com.hb.settings;

/**
 * The attributes of the option views (title, value, value colour, preview width, image), read by
 * index.
 */
public final class StyleableOptions {
    public static final int[] Options = R.styleable.Options;
}
