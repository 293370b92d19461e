/*
 * Easing curve from 0 to 1 that rises past 1 before settling. setTension stores 1.3 divided by its
 * argument, falling back to 1.3 for zero or negative values.
 */
package com.welrovel.fishcape;

import android.view.animation.Interpolator;

final class OvershootInterpolator implements Interpolator {
	protected float tension = 1.3f;

	public final void setTension(float tension) {
		this.tension = (tension > 0 ? 1.3f / tension : 1.3f);
	}

	@Override
	public final float getInterpolation(float input) {
		input -= 1.0f;
		// Input 0 gives 0 and input 1 gives 1. With tension 1.3 and input 0.8: t = -0.2, and 0.04
		// × (2.3 × -0.2 + 1.3) + 1 = 1.0336.
		return (input * input * (((tension + 1) * input) + tension)) + 1.0f;
	}
}
