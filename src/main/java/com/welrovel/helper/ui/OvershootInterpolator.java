package com.welrovel.helper.ui;

import android.view.animation.Interpolator;

/**
 * An interpolator where the change flings forward and overshoots the last value and then comes back.
 */
final class OvershootInterpolator implements Interpolator {

    private float overshoot;

    public final void reset() {
        overshoot = 0.0F;
    }

    public final void setRange(int range) {
        if (range > 0) {
            // Overshoot shrinks as the range grows: a range of 10 gives 0.13. Non-positive ranges
            // use the full 1.3.
            overshoot = 1.3F / range;
        } else {
            overshoot = 1.3F;
        }
    }

    @Override
    public final float getInterpolation(float x) {
        // f(0) = 0 and f(1) = 1. With overshoot 0 this is 1 - (1 - x)^3, with no overshoot.
        return (x - 1.0F) * (x - 1.0F) * ((overshoot + 1.0F) * (x - 1.0F) + overshoot) + 1.0F;
    }

}
