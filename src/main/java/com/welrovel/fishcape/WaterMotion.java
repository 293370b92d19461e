package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.tween.easing.QuadInOut;

/**
 * TimedSprite with three more tweens that update advances before the inherited update. setupWaves
 * swings swayX toward 0.25 and swayY from -0.0045 toward 0.0045 over 2 s in PING_PONG mode.
 * MapScreen reads these tweens when drawing the title banner.
 */
public class WaterMotion
	extends TimedSprite
{
	public final Tween bobbing = new Tween(0.0F);
	public final Tween swayX = new Tween(0.0F, QuadInOut.getInstance());
	public final Tween swayY = new Tween(-0.0045F, QuadInOut.getInstance());

	public WaterMotion()
	{
	}

	public WaterMotion(byte b)
	{
		super((byte) 0);
	}

	@Override
	public void update(float deltaTime)
	{
		this.bobbing.update(deltaTime);
		this.swayX.update(deltaTime);
		this.swayY.update(deltaTime);
		super.update(deltaTime);
	}

	public final void setupWaves()
	{
		this.swayX.tweenToWithMode(0.25F, 2.0F, Tween.PING_PONG);
		this.swayY.tweenToWithMode(0.0045F, 2.0F, Tween.PING_PONG);
	}
}
