/*
 * Supplies new FishSprite objects to an EffectLayer's pool, created with capacity 50.
 */
package com.welrovel.fishcape;

final class EffectPool extends IndexedPool {
	final EffectLayer owner;

	EffectPool(EffectLayer layer) {
		super(50);
		this.owner = layer;
	}

	@Override
	public final Object newObject() {
		return new FishSprite();
	}
}
