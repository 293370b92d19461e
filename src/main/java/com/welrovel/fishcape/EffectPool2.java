package com.welrovel.fishcape;

final class EffectPool2 extends IndexedPool {

	final EffectManager owner;

	EffectPool2(EffectManager pEffectManager) {
		// Hands 50 to the IndexedPool constructor.
		super(50);
		owner = pEffectManager;
	}

	@Override
	public final Object newObject() {
		// Effects are made without a listener, since each start method sets it.
		return new SplashEffect();
	}

}
