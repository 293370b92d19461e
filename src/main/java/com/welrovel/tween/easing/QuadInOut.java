package com.welrovel.tween.easing;

import android.view.animation.Interpolator;

/**
 * Quadratic ease in and out: slow at both ends, fastest in the middle.
 */
public final class QuadInOut implements Interpolator {

    private static final QuadInOut instance = new QuadInOut();

    public static QuadInOut getInstance() {
        return instance;
    }

    @Override
    public float getInterpolation(float t) {
        return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
    }
}
