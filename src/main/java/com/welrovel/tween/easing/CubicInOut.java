package com.welrovel.tween.easing;

import android.view.animation.Interpolator;

/**
 * Cubic ease in and out: slower at both ends than {@link QuadInOut}, steeper in the middle.
 */
public final class CubicInOut implements Interpolator {

    private static final CubicInOut instance = new CubicInOut();

    public static CubicInOut getInstance() {
        return instance;
    }

    @Override
    public float getInterpolation(float t) {
        return t < 0.5f ? 4 * t * t * t : 1 - 4 * (1 - t) * (1 - t) * (1 - t);
    }
}
