package com.hb.settings;

import android.os.Build;

import com.hb.settings.utils.BitUtils2;

public interface SdkLevels {

    public static final String label = BitUtils2.combine("", BitUtils2.VALUE);

    public static final boolean hasJellyBean = Build.VERSION.SDK_INT >= 16;
    public static final boolean hasJellyBeanMr1 = Build.VERSION.SDK_INT >= 17;
    public static final boolean hasKitKat = Build.VERSION.SDK_INT >= 19;
    public static final boolean hasLollipop = Build.VERSION.SDK_INT >= 21;
    public static final boolean hasLollipopMr1 = Build.VERSION.SDK_INT >= 22;

}
