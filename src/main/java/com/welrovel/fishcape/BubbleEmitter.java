/*
 * Takes bubble particles from a pool, scatters them around a point and fills in motion values
 * derived from their size.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.GLGame;

public final class BubbleEmitter {

	GLGame game;

	IndexedPool pool;

	public BubbleEmitter(GLGame g) {
		pool = new BubbleParticlePool(this);
		game = g;
	}

	protected int peakCount = 0;

	public final void emit(float dx, float dy) {
		emitAt(dx, dy, 1, 1);
	}

	public final void emitAt(float dx, float dy, float sx, float sy) {

		BubbleParticle particle = (BubbleParticle) pool.obtain();

		int cnt = pool.size();

		// Gaussian scatter with standard deviation 0.3 times the spread on each axis.
		particle.position.set(
				(float) GameScreen.random.nextGaussian()
						* sx * .3f + dx, (float) GameScreen.random
						.nextGaussian()
						* sy
						* .3f + dy);

		particle.velocity.set(particle.position);

		particle.rise = 0;
		particle.size = (.3f + (GameScreen.random
				.nextFloat() * .525f));

		// The steps use the radius before 18 is added; size 0.5 gives radius 19.5, speed 1.625 and
		// accel 31.6875.
		particle.radius = particle.size * 3;
		particle.widthStep = particle.radius * .05f;
		particle.heightStep = particle.radius * .1f;
		particle.radius  += 18;

		particle.gravity = .1f;
		float vb = (particle.radius - 0) * 2;
		particle.speed = vb / 24;
		particle.accel = (particle.speed * 24 * 0.5f + 0) * particle.speed;
		
		// Largest pool.size() seen right after an obtain.
		if (cnt > peakCount)
			peakCount = cnt;

	}
}
