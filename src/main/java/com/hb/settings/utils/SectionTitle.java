/*
 * Group heading entry in the loaded item list, holding its resource id.
 */
package com.hb.settings.utils;

public final class SectionTitle {
    public int resourceId;
}
