/*
 * A 2-by-2 slot that fades in, adds itself to the stage's slots and draws a half-size image,
 * offset by a quarter of its size, while not hidden.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;

public final class ToggleSprite extends Slot {
	public TextureRegion image;
	public boolean hidden = true;

	public ToggleSprite(Stage stage, float x, float y) {
		super(stage, x, y, 2.0F, 2.0F);
		fadeIn();
		this.animating = true;
		stage.slots.add(this);
	}

	@Override
	public final void draw(SpriteBatch canvas) {
		super.draw(canvas);
		if (!this.hidden) {
			canvas.draw(this.position.x - this.width * 0.25F + this.pushX.value,
					this.position.y + this.height * 0.25F + this.pushY.value, this.width / 2.0F, this.height / 2.0F,
					this.lift.value, 1.0F, this.image);
		}
	}

	@Override
	public final boolean onTap() {
		this.hidden = (!this.hidden);
		return false;
	}
}
