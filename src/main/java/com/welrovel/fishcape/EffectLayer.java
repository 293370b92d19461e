/*
 * Runs short-lived FishSprite effects, such as sprites and number popups, from a pooled
 * EffectPool. Spawn methods obtain a sprite and fill in its region and bounds from FishSprite's
 * tables; update advances each in-use sprite, and onFishFinished releases finished sprites back to
 * the pool. Static helpers measure and draw numbers one decimal digit at a time with glyph frames
 * cut from the shared text texture.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.ImageFile;
import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.gl.GlBatcher;
import com.welrovel.game.impl.gl.GlResource;
import com.welrovel.game.impl.gl.ImageTexture;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;
import com.welrovel.game.impl.gl.TextureFrameSet;

public class EffectLayer extends GlResource
		implements FishListener {
	public static Texture textFont = new ImageTexture(new ImageFile("text"), 512.0F);
	
	// The last slot is left empty.
	public static TextureFrameSet[] glyphSets = { 
		textFont.createAnimationFromRows(new float[][] { { 0.0F, 26.0F }, { 26.0F, 14.0F }, 
				{ 40.0F, 22.0F }, { 62.0F, 21.0F }, { 83.0F, 22.0F }, { 105.0F, 21.0F }, 
				{ 126.0F, 23.0F }, { 149.0F, 20.0F }, { 169.0F, 21.0F }, { 190.0F, 23.0F }, 
				{ 213.0F, 22.0F }, { 235.0F, 21.0F } }, 33.0F, 28.0F, 20.0F), 
		textFont.createAnimationFromRows(new float[][] { { 257.0F, 26.0F }, { 283.0F, 14.0F }, 
				{ 297.0F, 22.0F }, { 320.0F, 20.0F }, { 340.0F, 22.0F }, { 362.0F, 21.0F }, 
				{ 383.0F, 23.0F }, { 406.0F, 20.0F }, { 426.0F, 21.0F }, { 447.0F, 23.0F } }, 
				2.0F, 28.0F, 20.0F), 
		textFont.createAnimationFromRows(new float[][] { { 0.0F, 26.0F }, { 26.0F, 14.0F }, { 40.0F, 22.0F }, { 62.0F, 21.0F }, { 83.0F, 22.0F }, { 105.0F, 21.0F }, { 126.0F, 23.0F }, { 149.0F, 20.0F }, { 169.0F, 21.0F }, { 190.0F, 23.0F } }, 2.0F, 28.0F, 22.0F),
		null };

	final IndexedPool effectPool = new EffectPool(this);
	final GLGame game;
	public final GlBatcher batch;

	public EffectLayer(GLGame game) {
		this.game = game;
		this.batch = new GlBatcher(game.getGlGraphics());
		game.hasFeature(textFont);
	}

	/**
	 * Adds the measured width of each decimal digit, lowest first; the do-while counts one digit
	 * even for zero, so 0 measures one glyph and 305 measures three.
	 */
	static float measureDigits(float fontHeight, TextureFrameSet digitFrames, long value) {
		float offset = 0.0F;
		do {
			offset += digitFrames.measure((int) (value % 10L), fontHeight);
			value /= 10L;
		} while (value > 0L);
		return offset;
	}

	/**
	 * Draws each digit at x and advances x by the width drawFrame returns, then gives back the
	 * final x; a negative value draws nothing and returns x unchanged.
	 */
	static float drawDigits(SpriteBatch canvas, float x, float y, float digitWidth, float digitHeight,
			TextureFrameSet digitFrames, long value) {
		if (value >= 0L) {
			do {
				x += canvas.drawFrame(x, y, digitWidth, digitHeight, digitFrames, (int) (value % 10L));
				value /= 10L;
			} while (value > 0L);
		}
		return x;
	}

	/**
	 * Every effect sprite gets the same fixed prefab code; the index picks both its texture region
	 * and, through spriteScaleIndices, its bounds.
	 */
	public final FishSprite spawnEffect(int spriteIndex, float scale, float x,
			float y) {
		FishSprite sprite = (FishSprite) this.effectPool.obtain();
		sprite.setup(61440, spriteIndex, scale, x, y);
		sprite.regionOverride = FishSprite.regions[spriteIndex];
		sprite.bounds = FishSprite.scales[FishSprite.spriteScaleIndices[spriteIndex]];
		return sprite;
	}

	/**
	 * regionOverride is cleared because pooled sprites are reused, and one left over from
	 * spawnEffect would otherwise keep its old region.
	 */
	public final FishSprite spawnNumberEffect(int prefab, long number, float scale, float x, float y) {
		FishSprite sprite = (FishSprite) this.effectPool.obtain();
		sprite.setup(prefab, number, scale, x, y);
		sprite.regionOverride = null;
		// Bits 12 to 23 of prefab pick the scale index that sets the bounds. showNumber passes
		// prefab 11, and 11 >> 12 is 0, so numberScaleIndices[0] is used.
		sprite.bounds = FishSprite.scales[FishSprite.numberScaleIndices[(prefab >> 12 & 0xFFF)]];
		return sprite;
	}

	@Override
	public void load() {
	}

	/**
	 * Walks in-use sprites from the last index down, so removing the current sprite during its
	 * update would not shift the ones still to visit.
	 */
	public void update(float delta) {
		for (int i = this.effectPool.size() - 1; i >= 0; i--) {
			FishSprite sprite = (FishSprite) this.effectPool.getUsed(i);
			sprite.update(delta);
		}
	}

	/**
	 * Attaching this layer means the popup is released back to the pool once it reports finishing.
	 */
	public final void showNumber(int value, float x, float y) {
		FishSprite sprite = spawnNumberEffect(11, value, 2.0F, x, y);
		sprite.attach(this);
	}

	@Override
	public final void onFishFinished(FishSprite sprite) {
		this.effectPool.release(sprite);
	}

	@Override
	public void unload() {
	}

	/**
	 * Only sprites with no finish listener yet are attached, so one already bound keeps its
	 * listener and a repeat call changes nothing.
	 */
	public final void startEffect(FishSprite sprite) {
		if (sprite.finishListener == null) {
			sprite.attach(this);
		}
	}

	public final void startAllEffects() {
		for (int i = this.effectPool.size() - 1; i >= 0; i--) {
			startEffect((FishSprite) this.effectPool.getUsed(i));
		}
	}

	public final void spawnIntro() {
		FishSprite sprite = spawnEffect(1, 2.0F, 8.0F, -6.0F);
		sprite.detachTo(this);
	}
}
