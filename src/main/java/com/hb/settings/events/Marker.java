/*
 * Declares an empty final class with no fields or methods.
 */
package com.hb.settings.events;

public final class Marker {

}
