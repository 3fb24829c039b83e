/*
 * Declares an empty final class with no fields or methods.
 */
package com.hb.settings;

public final class Holder {}
