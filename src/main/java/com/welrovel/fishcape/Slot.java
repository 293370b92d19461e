package com.welrovel.fishcape;

import com.welrovel.game.a.Intersector;
import com.welrovel.game.a.Vector2;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.tween.Tween;
import com.welrovel.tween.easing.CubicInOut;

/**
 * Slot on the stage.
 * 
 */
public class Slot extends TimedSprite {
	/**
	 * Slot texture.
	 */
	public TextureRegion texture;

	public TextureRegion pressedTexture = null;
	public TextureRegion badgeTexture;

	/**
	 * The default is DRAW_PRELOADED, and setTexture and setTextures switch the mode.
	 */
	public int mode = DRAW_PRELOADED;

	/**
	 * Indicates whether slot animation is enabled.
	 */
	public boolean animating = false;

	final Stage stage;

	/**
	 * Creates the slot.
	 * 
	 * @param stage
	 *            The stage where this slot belongs to.
	 * @param x
	 *            X position of the slot.
	 * @param y
	 *            Y position of the slot.
	 * @param w
	 *            Width of the slot.
	 * @param h
	 *            Height of the slot.
	 */
	public Slot(Stage stage, float x, float y, float w, float h) {
		this.stage = stage;
		setPosition(x, y);
		width = w;
		height = h;

	}

    public static final int NORMAL_TIMED = 0x2000;
	protected static final int MODE_TEXTURE_DEFAULT = 2;

    /**
     * Equals 0x2002. Stage.update checks the 0x2000 bit to wrap the timer.
     */
    public static final int MODE_TEXTURE_NORMAL = MODE_TEXTURE_DEFAULT | NORMAL_TIMED;
    // mode with a separate pressed texture
    public static final int DRAW_PRELOADED = 16;

	public final void setTexture(TextureRegion texture) {
		this.texture = texture;
		// With pressedTexture null, the selected look reuses the normal texture.
		pressedTexture = null;
		mode = MODE_TEXTURE_NORMAL;
	}

	public final void setTextures(TextureRegion texture, TextureRegion pressed) {
		this.texture = texture;
		pressedTexture = pressed;
		mode = DRAW_PRELOADED;
	}

	/**
	 * Draws the slot.
	 * 
	 */
	public void draw(SpriteBatch batch) {
		// Nothing is drawn while recoil reports the slot as not visible.
		if (!recoil.isVisible())
			return;

		// A slot with a badge is always drawn at half alpha, otherwise at motion.value.
		float alpha = badgeTexture != null ? 0.5f : motion.value;

		// From here on, width and height are the animated sizes and shadow the fields.
		float width = this.width * animator.value;
		float height = this.height * animator.value;

		TextureRegion t2 = texture;
		// The selected look applies only while this slot is current and a pointer still holds the
		// selection.
		if (stage.current == this && stage.selectedId != -1)
			switch (mode) {
			case MODE_TEXTURE_NORMAL: {
				if (pressedTexture != null)
					t2 = pressedTexture;
				// Selected look: 1.5 times the size, raised by a quarter of the height, with x
				// shifted by stage.blink and lift.value reduced by it.
				float x = position.x + stage.blink;
				float y = position.y + height / 4;
				batch.draw(x + pushX.value, y + pushY.value, 1.5f * width,
						1.5f * height, lift.value - stage.blink, alpha, t2);

				if (badgeTexture != null) {
					x = position.x - width / 3;
					y = position.y + height / 4;
					batch.draw(x + pushX.value, y + pushY.value, 1, 1,
							lift.value, 1, badgeTexture);
				}

				// Returns so the slot is not drawn a second time below.
				return;
			}

			}

		float x = position.x;
		float y = position.y;
		// In other modes the pressed texture, when set, replaces the texture while the slot is
		// selected.
		batch.draw(x + pushX.value, y + pushY.value, width, height, lift.value,
				alpha, (stage.current == this && stage.selectedId != -1
						&& pressedTexture != null ? pressedTexture : texture));
		if (badgeTexture != null) {

			// The badge stays 1 by 1 at every slot scale, left of the slot by a third of its
			// animated width.
			x = position.x - width / 3;
			y = position.y + height / 4;
			batch.draw(x + pushX.value, y + pushY.value, 1, 1, lift.value, 1,
					badgeTexture);
		}
	}

	/**
	 * Performs hit test for the slot.
	 * 
	 * @param e
	 *            Touch event to be tested.
	 * @return True if the event hits the slot.
	 */
	public final boolean hitTest(Vector2 e) {
		// A slot with motion.value at or below 0 never hits. The bounds are 1.25 times the
		// unanimated size, so a 2 by 2 slot is tested as 2.5 by 2.5.
		return motion.value > 0
				&& Intersector.isPointInBounds(e, position, width * 1.25f,
						height * 1.25f);
	}

	/**
	 * Updates the slot.
	 */
	@Override
	public final void update(float delta) {
		// The tweens advance before super.update.
		pushX.update(delta);
		pushY.update(delta);
		lift.update(delta);
		super.update(delta);
	}

	/**
	 * Called when the slot is tapped.
	 */
	public boolean onTap() {
		// Stage.onTouch ignores the return value.
		return false;
	}

	public final void fadeIn() {
		motion.jumpTo(0);
		moveTo(1, 1);
	}

	public final Tween pushX = new Tween(0, CubicInOut.getInstance());
	public final Tween pushY = new Tween(0, CubicInOut.getInstance());
	public final Tween lift = new Tween(0, CubicInOut.getInstance());
	public float width;
	public float height;
}
