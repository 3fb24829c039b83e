/*
 * Provides one shared instance, created at class load, of an otherwise empty class.
 */
package com.hb.settings.events;

public final class Singleton {

    public final static Singleton INSTANCE = new Singleton();

}
