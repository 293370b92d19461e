/*
 * Pool passing 50 to IndexedPool; each new entry is an unstarted SplashEffect.
 */
package com.welrovel.fishcape;

final class SplashEffectPool extends IndexedPool {

	final EffectManager owner;

	SplashEffectPool(EffectManager manager) {
		super(50);
		owner = manager;
	}

	@Override
	public final Object newObject() {
		return new SplashEffect();
	}

}
