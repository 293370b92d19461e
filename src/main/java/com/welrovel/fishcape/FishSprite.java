/*
 * Sprite that, on top of TimedSprite's motion, counts displayValue toward a target, eases popScale
 * back to 1, and calls a FishListener once when timeLeft runs out. setup resets a reused sprite,
 * attach or detachTo start a move and install the listener, and update advances the count and the
 * scale each frame before checking the timer. release drops both finishListener and the inherited
 * listener.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.game.a.Intersector;
import com.welrovel.game.a.Vector2;

public final class FishSprite
	extends TimedSprite
{
	public static final int[] numberScaleIndices = { 0, 1, 1 };
	public static final Vector2[] scales = {
		new Vector2(0.5F, 0.75F),
		new Vector2(0.667F, 1.0F),
		new Vector2(1.0F, 1.0F),
		new Vector2(10.0F, 3.0F),
		new Vector2(4.0F, 1.0F),
		new Vector2(2.0F, 2.0F)
	};
	/**
	 * Has one entry per region (ten each), and every value indexes scales, which has six entries.
	 */
	public static final int[] spriteScaleIndices = { 2, 3, 1, 2, 4, 4, 4, 4, 5, 2 };
	/**
	 * These regions are cut when the class loads, so EffectLayer.textFont must already exist by
	 * then.
	 */
	public static TextureRegion[] regions = {
		EffectLayer.textFont.createRegion(224.0F, 2.0F, 32.0F, 28.0F),
		EffectLayer.textFont.createRegion(0.0F, 321.0F, 320.0F, 99.0F),
		EffectLayer.textFont.createRegion(213.0F, 2.0F, 11.0F, 28.0F),
		EffectLayer.textFont.createRegion(475.0F, 2.0F, 36.0F, 28.0F),
		EffectLayer.textFont.createRegion(384.0F, 64.0F, 128.0F, 32.0F),
		EffectLayer.textFont.createRegion(384.0F, 96.0F, 128.0F, 32.0F),
		EffectLayer.textFont.createRegion(384.0F, 129.0F, 128.0F, 32.0F),
		EffectLayer.textFont.createRegion(384.0F, 160.0F, 128.0F, 32.0F),
		EffectLayer.textFont.createRegion(384.0F, 193.0F, 64.0F, 64.0F),
		EffectLayer.textFont.createRegion(480.0F, 32.0F, 32.0F, 32.0F)
	};

	public FishListener finishListener;
	/**
	 * Starts null and contains reads it, so it must be set before any hit test.
	 */
	public Vector2 bounds = null;
	public int kind = 0;
	/**
	 * startValue and targetValue bound a count in progress, and displayValue is the value shown
	 * now.
	 */
	public long startValue = 0L;
	public long targetValue = 0L;
	public long displayValue = 0L;

	/**
	 * A duration of 0 means that no count or scale animation is running, and update skips that
	 * part.
	 */
	public float moveDuration = 0.0F;
	public float moveElapsed = 0.0F;
	public float scaleFrom = 1.0F;
	public float scaleTo = 1.0F;
	public float popScale = 1.0F;
	public float scaleDuration = 0.0F;
	public float scaleElapsed = 0.0F;

	public TextureRegion regionOverride = null;

	/**
	 * Stops any count or scale animation and puts popScale at 1, so a reused sprite carries
	 * nothing over from its last use.
	 */
	public final void setup(int mode, long displayValue, float scale, float x, float y)
	{
		super.configure(scale, x, y);
		this.kind = mode;
		this.displayValue = displayValue;
		this.moveDuration = 0.0F;
		this.popScale = 1.0F;
		this.scaleDuration = 0.0F;
	}

	/**
	 * Overloads the inherited moveTo(float, float): this one counts displayValue, not position. An
	 * equal target, or a duration of 0 or less, lands on value at once.
	 */
	public final void moveTo(long value, float duration)
	{
		this.startValue = this.displayValue;
		this.targetValue = value;
		if (this.startValue == this.targetValue) {
			this.moveDuration = 0.0F;
			return;
		}

		if (duration > 0.0F) {
			this.moveDuration = duration;
			this.moveElapsed = 0.0F;
		} else {
			this.displayValue = this.targetValue;
			this.moveDuration = 0.0F;
		}
	}

	public final void attach(FishListener cb)
	{
		super.moveTo(0.0F, 2.0F);
		this.startPosition.set(this.position);
		super.settle();
		this.velocity.set(0.0F, 1.0F);
		this.acceleration.set(0.0F, 0.0F);
		this.timeLeft = 2.0F;
		this.elapsed = 0.0F;
		this.finishListener = cb;
	}
	
	public final boolean contains(Vector2 point)
	{
		// The hit box is padded to 1.5 times bounds.x and 1.25 times bounds.y around position.
		return Intersector.isPointInBounds(point, this.position, bounds.x * 1.5F, bounds.y * 1.25F);
	}

	@Override
	public final void release()
	{
		this.clearListener();
		this.finishListener = null;
	}

	@Override
	public final void update(float deltaTime)
	{
		super.update(deltaTime);

		// Example: counting from 100 to 200 over 1 s, 0.25 s in gives (long)(100 × 0.25) + 100 =
		// 125; the final step snaps to 200 and sets moveDuration to 0.
		if (this.moveDuration > 0.0F) {
			this.moveElapsed += deltaTime;
			if (this.moveElapsed < this.moveDuration) {
				float progress = this.moveElapsed / this.moveDuration;
				this.displayValue = ((long)((this.targetValue - this.startValue) * progress) + this.startValue);
			} else {
				this.displayValue = this.targetValue;
				this.moveDuration = 0.0F;
			}
		}

		if (this.scaleDuration > 0.0F) {
			this.scaleElapsed += deltaTime;
			if (this.scaleElapsed < this.scaleDuration) {
				float progress = this.scaleElapsed / this.scaleDuration;
				this.popScale = (this.scaleFrom + (this.scaleTo - this.scaleFrom) * progress);
			} else {
				this.popScale = this.scaleTo;
				this.scaleDuration = 0.0F;
			}
		}

		// The listener is cleared before it is called, so it fires only once, and the callback can
		// install a new listener without that one being wiped.
		if ((this.timeLeft <= 0.0F) && (this.finishListener != null)) {
			FishListener callback = this.finishListener;
			this.finishListener = null;
			callback.onFishFinished(this);
		}
	}

	public final void detachTo(FishListener cb)
	{
		super.curl(this.position.x, 24.0F, 16.8F);
		this.finishListener = cb;
	}
	
	public final void enlarge() {
		// Clearing scaleDuration stops any ease in progress, which would otherwise overwrite the 3
		// on the next update; saveScale then eases it back.
		this.popScale = 3.0F;
		this.scaleDuration = 0.0F;
	}
	
	/**
	 * Eases popScale back to 1 over 0.5 s, for example 3 → 2 at 0.25 s. There is no ease when popScale
	 * is already 1.
	 */
	public final void saveScale()
	{
		this.scaleFrom = this.popScale;
		this.scaleTo = 1.0F;
		if (this.scaleFrom != 1.0F) {
			this.scaleDuration = 0.5F;
			this.scaleElapsed = 0.0F;
		} else {
			this.scaleDuration = 0.0F;
		}
	}
}
