package com.welrovel.fishcape;

final class BubblePool2 extends IndexedPool {

	final BubbleEmitter owner;

	BubblePool2(BubbleEmitter game) {
		// Hands 200 to the IndexedPool constructor.
		super(200);
		this.owner = game;
	}

	@Override
	public final Object newObject() {
		// Each new particle keeps a reference to the emitter that owns the pool.
		return new BubbleParticle(owner);
	}

}
