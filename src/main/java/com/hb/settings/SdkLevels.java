/*
 * Exposes constants computed once when the interface is initialized: a label built by BitUtils2
 * and flags telling whether the running platform is at or above given API levels.
 */
package com.hb.settings;

import android.os.Build;

import com.hb.settings.utils.BitUtils2;

public interface SdkLevels {

    public static final String label = BitUtils2.combine("", BitUtils2.VALUE);

    /**
     * Each flag compares SDK_INT with a release code, so a device on a later release sees every
     * earlier flag as true too.
     */
    public static final boolean hasJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean hasJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean hasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean hasLollipopMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;

}
