/*
 * Quintic ease-out, 1 + (t − 1)^5: 0 maps to 0, 1 to 1, and 0.5 to about 0.97.
 */
package com.hb.settings.utils;

import android.view.animation.Interpolator;

public final class SettleInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float value) {
        return (float) (Math.pow(value - 1.0f, 5.0d) + 1.0d);
    }
}
