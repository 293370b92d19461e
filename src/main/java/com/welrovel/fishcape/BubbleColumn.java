/*
 * One background bubble; reset draws a size from a range set by kind and derives speed, wobble and
 * rise rate from it.
 */
package com.welrovel.fishcape;

import com.welrovel.game.a.Vector2;
import com.welrovel.game.impl.gl.SpriteBatch;

public final class BubbleColumn {

	public float riseRate;

	public int kind;

	// Bubble position
	public final Vector2 position;

	public float phase;

	// Bubble size
	public float size;
	
	public float wobble, speed;

	BubbleColumn(int k) {
		kind = k;
		reset();
		this.position = new Vector2(phase, GameScreen.random
				.nextFloat() * 23);

	}

	final void reset() {
		phase = GameScreen.random.nextFloat() * 15;
		// Kind 0 spans [0.1, 0.525) and others [0.425, 0.85); size 0.5 gives speed 4.5, wobble
		// 0.225, riseRate 0.45.
		size = (kind == 0 ? 0.1f : 0.425f)
				+ GameScreen.random.nextFloat() * 0.425f;
		speed = size * 3 + 3f;
		wobble = speed * 0.05f;
		riseRate = speed * 0.1f;
	}

	public final void draw(SpriteBatch batch) {
		batch.draw(position.x, position.y, size,
				size, GameScreen.bubbleSprite);
	}

}
