/*
 * An empty interface; implementing it adds no methods.
 */
package com.hb.settings.views;

public interface Marker {

}
