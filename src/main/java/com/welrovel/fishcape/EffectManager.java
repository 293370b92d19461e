/*
 * Owns a pool of SplashEffects cut from the shared "effect" texture. Spawn methods take effects
 * from the pool, place them and start one kind with this manager as listener. update advances
 * every used effect, and one whose age passes its lifetime calls onFinished, which returns it to
 * the pool. draw renders all used effects in one batch.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.ImageFile;
import com.welrovel.game.impl.gl.GlBatcher;
import com.welrovel.game.impl.gl.ImageTexture;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;

public final class EffectManager implements EffectListener {

	public static void loadAssets() {
	}

	public static void drawBubble(GlBatcher glGraphics, float x, float y,
			float w, float h) {

		SpriteBatch batch = glGraphics
				.begin(effectTexture);
		batch.draw(x, y, w, h, SplashEffect.fishTexture);
		batch.end();
	}

	public static void drawFrame(GlBatcher glGraphics, float x, float y,
			float w, float h, float a, int current) {
		SpriteBatch batch = glGraphics
				.begin(effectTexture);
		// current % 5 picks one of five frames, so 7 shows frame 2; current must not be negative.
		batch.draw(x, y, w, h, a, SplashEffect.bubbleFrames[current % 5]);
		batch.end();
	}

	public static void preload() {

	}

	public static void release() {

	}

	public static Texture effectTexture = new ImageTexture(new ImageFile(
			"effect"), 512f);

	final IndexedPool pool;
	final GLGame game;

	public EffectManager(GLGame g) {
		pool = new SplashEffectPool(this);
		game = g;
		game.hasFeature(effectTexture);
	}

	public final SplashEffect spawnBurst(float x, float y) {
		SplashEffect effect = (SplashEffect) pool.obtain();
		effect.setPosition(x, y);
		effect.startBurst(this);
		return effect;
	}

	public final void update(float delta) {
		int cnt = pool.size();
		// Walks downward because an effect's update may release it through onFinished during the
		// loop.
		for (int i = cnt - 1; i >= 0; --i) {
			((SplashEffect) pool.getUsed(i)).update(delta);
		}
	}

	@Override
	public final void onFinished(SplashEffect effect) {
		pool.release(effect);
	}

	public final void draw(GlBatcher glGraphics) {
		// With no effect in use, begin and end are skipped.
		if (pool.size() == 0)
			return;
		SpriteBatch batch = glGraphics
				.begin(effectTexture);
		int cnt = pool.size();
		for (int i = 0; i < cnt; ++i)
			((SplashEffect) pool.getUsed(i)).draw(batch);
		batch.end();

	}

	public final SplashEffect spawnRing(float dx, float dy) {
		SplashEffect g = (SplashEffect) pool.obtain();
		g.setPosition(dx, dy);
		g.startRing(this);
		return g;
	}

	public final void spawnSmallBurst(float x, float y) {
		for (int i = 0; i < 4; ++i) {
			SplashEffect g = (SplashEffect) pool.obtain();
			g.setPosition(x, y);
			g.startSmall(i, this);
		}
	}

	public final void spawnSpread(float x, float y) {
		for (int i = 0; i < 4; ++i) {
			SplashEffect g = (SplashEffect) pool.obtain();
			// For i from 0 to 3, left is -0.5, 0.5, -0.5, 0.5 and top is 0.5, 0.5, -0.5, -0.5. So
			// i = 3 sits at (x + 1, y - 1) with velocity (2.5, -2.5).
			float left = (i % 2) - 0.5f;
			float top = -((i / 2) - 0.5f);
			g.setPosition(x + left * 2, y + top * 2);
			g.startMedium(i, left * 5, top * 5, this);
		}
	}
}
