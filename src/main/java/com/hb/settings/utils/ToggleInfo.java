/*
 * One selectable item from the items XML: type, resource id and value.
 */
package com.hb.settings.utils;

public final class ToggleInfo {
    public int resourceId;
    public int type;
    public int value;
}
