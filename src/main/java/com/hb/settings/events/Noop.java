/*
 * Declares an empty final class that carries no data.
 */
package com.hb.settings.events;

public final class Noop {

}
