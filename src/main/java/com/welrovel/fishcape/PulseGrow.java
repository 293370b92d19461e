package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.tween.TweenMode;

/**
 * Tweens to 1.25 with 0.25, then pulseShrink takes over. The two keep alternating.
 */
final class PulseGrow implements TweenMode
{
	@Override
	public final void apply(Tween tween, float timeOfDay, float d)
	{
		tween.tweenToWithMode(1.25f, 0.25f, GameScreen.pulseShrink);
	}
}
