/*
 * Called by SplashEffect.update when an effect's age passes its lifetime.
 */
package com.welrovel.fishcape;

public interface EffectListener {

	void onFinished(SplashEffect effect);
}
