/*
 * A pooled, timed sprite shown as one of four kinds, all cut from EffectManager.effectTexture.
 * Each start method resets age, picks texture and size and stores the listener. Small and medium
 * sparks also call prepareSlide and fade motion from 1 to 0, while bursts and rings hold motion at
 * 1. update adds delta to age and calls the listener when age passes lifetime; release clears both
 * listeners for reuse.
 */
package com.welrovel.fishcape;

import com.welrovel.game.a.Vector2;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;

public final class SplashEffect extends TimedSprite {

	public static TextureRegion burstTexture = EffectManager.effectTexture
			.createRegion(0, 0, 128, 128);
	public static TextureRegion ringTexture = EffectManager.effectTexture
			.createRegion(0, 128, 128, 128);
	/**
	 * Four 32-pixel regions from the 64-pixel block at x 128; the start index selects one, so it
	 * must be 0 to 3.
	 */
	public static TextureRegion[] smallSparkFrames = new TextureRegion[] {
			EffectManager.effectTexture.createRegion(160, 0, 32, 32),
			EffectManager.effectTexture.createRegion(128, 32, 32, 32),
			EffectManager.effectTexture.createRegion(128, 0, 32, 32),
			EffectManager.effectTexture.createRegion(160, 32, 32, 32), };
	public static TextureRegion[] mediumSparkFrames = new TextureRegion[] {
			EffectManager.effectTexture.createRegion(192, 0, 32, 32),
			EffectManager.effectTexture.createRegion(224, 0, 32, 32),
			EffectManager.effectTexture.createRegion(192, 32, 32, 32),
			EffectManager.effectTexture.createRegion(224, 32, 32, 32), };

	public static TextureRegion fishTexture = EffectManager.effectTexture
			.createRegion(128, 128, 128, 128);

	/**
	 * Five 64-pixel frames along the row at y 256, cycled by EffectManager.drawFrame.
	 */
	public static TextureRegion[] bubbleFrames = new TextureRegion[] {
			EffectManager.effectTexture.createRegion(0, 256, 64, 64),
			EffectManager.effectTexture.createRegion(64, 256, 64, 64),
			EffectManager.effectTexture.createRegion(128, 256, 64, 64),
			EffectManager.effectTexture.createRegion(192, 256, 64, 64),
			EffectManager.effectTexture.createRegion(256, 256, 64, 64), };

	public TextureRegion texture;

	/**
	 * 4 by 4 for bursts and rings, 1 by 1 for sparks.
	 */
	public final Vector2 size = new Vector2(4, 4);

	public int kind = 0;
	public float lifetime = 0;
	public float age = 0;

	public EffectListener finishListener;
	/**
	 * Stored in kind by the matching start method.
	 */
	static final int KIND_BURST = 0;
	static final int KIND_SMALL = 1;
	static final int KIND_RING = 2;
	static final int KIND_MEDIUM = 3;

	public final void startMedium(int index, float velx, float vely,
			EffectListener listener) {
		// A positive lifetime makes update call the listener once age exceeds it. Sparks last
		// 1 s, bursts and rings 0.25 s.
		lifetime = 1f;
		age = 0;
		kind = KIND_MEDIUM;
		texture = mediumSparkFrames[index];
		size.set(1, 1);
		finishListener = listener;
		prepareSlide(-16, 1, velx, vely);
		motion.jumpTo(1);
		motion.tweenTo(0, 1);
	}

	public final void startSmall(int index, EffectListener listener) {
		lifetime = 1f;
		age = 0;
		kind = KIND_SMALL;
		texture = smallSparkFrames[index];
		size.set(1, 1);
		finishListener = listener;
		// The third argument spreads the four sparks at -2.25, -0.75, 0.75 and 2.25 for index 0 to
		// 3.
		prepareSlide(-8, 1, (index - 1.5f) * 1.5f, 1);
		motion.jumpTo(1);
		motion.tweenTo(0, 1);
	}

	public final void startBurst(EffectListener listener) {
		lifetime = 0.25f;
		age = 0;
		kind = KIND_BURST;
		texture = burstTexture;
		size.set(4, 4);
		finishListener = listener;
		motion.jumpTo(1);
	}

	public final void startRing(EffectListener listener) {
		lifetime = 0.25f;
		age = 0;
		kind = KIND_RING;
		texture = ringTexture;
		size.set(4, 4);
		finishListener = listener;
		motion.jumpTo(1);

	}

	public final void draw(SpriteBatch batch) {
		// Nothing is drawn until a start method sets texture; a reused effect keeps its last
		// texture until restarted.
		if (texture != null)
			batch.draw(position.x, position.y, size.x, size.y, motion.value,
					texture);
	}

	@Override
	public final void release() {
		clearListener();
		// Cleared here; every start method sets it again.
		finishListener = null;
	}

	@Override
	public final void update(float delta) {

		super.update(delta);
		// Every start method sets finishListener together with a positive lifetime. A lifetime of 0
		// never ends by itself.
		if (lifetime > 0) {
			// Ends strictly after lifetime: with delta 0.1, a 0.25 s burst reaches 0.3 and
			// finishes on its third update.
			age += delta;
			if (age > lifetime)
				finishListener.onFinished(this);
		}
	}
}
