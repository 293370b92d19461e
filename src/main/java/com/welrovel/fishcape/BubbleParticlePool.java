/*
 * Pool passing 200 to IndexedPool and creating particles tied to its emitter.
 */
package com.welrovel.fishcape;

final class BubbleParticlePool extends IndexedPool {

	final BubbleEmitter owner;

	BubbleParticlePool(BubbleEmitter emitter) {
		super(200);
		this.owner = emitter;
	}

	@Override
	public final Object newObject() {
		return new BubbleParticle(owner);
	}

}
