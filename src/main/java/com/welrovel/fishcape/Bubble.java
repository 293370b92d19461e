/*
 * Draws one drifting bubble as a group of sprites, reading its part layout, texture region and
 * size multipliers from the owning SkyBackground, which also moves, spawns and releases it.
 */
package com.welrovel.fishcape;

import com.welrovel.game.a.Vector2;
import com.welrovel.game.impl.gl.SpriteBatch;

public final class Bubble {
	final SkyBackground owner;
	public final Vector2 position;
	public float speed;
	public float scale;
	public int shapeIndex;

	protected Bubble(SkyBackground background) {
		this.owner = background;
		this.position = new Vector2();
		this.speed = 1.0F;
		this.scale = 1.0F;
		this.shapeIndex = 0;
	}

	public final void draw(SpriteBatch spriteBatch) {
		float[][] shape = this.owner.bubbleShapes[this.shapeIndex];
		// A positive speed makes this scale negative, so a bubble moving right is mirrored: both
		// the part x offsets and the part widths flip sign.
		float flippedScale = this.scale * (this.speed > 0.0F ? -1.0F : 1.0F);
		float widthScale = flippedScale * this.owner.bubbleSizeScaleX;
		float heightScale = this.scale * this.owner.bubbleSizeScaleY;
		for (int i = shape.length - 1; i >= 0; i--) {
			float[] part = shape[i];
			spriteBatch.draw(this.position.x + part[0] * flippedScale, this.position.y + part[1] * this.scale,
					part[2] * widthScale, part[3] * heightScale, this.owner.bubbleRegion);
		}
	}
}
