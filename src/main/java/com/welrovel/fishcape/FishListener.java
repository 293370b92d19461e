/*
 * Callback that FishSprite clears and then calls once, when its timeLeft is zero or below.
 */
package com.welrovel.fishcape;

public abstract interface FishListener
{
	public abstract void onFishFinished(FishSprite paramFishSprite);
}
