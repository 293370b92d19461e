package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.tween.TweenMode;

/**
 * Tweens to 1 with 0.5, then pulseGrow takes over. The two keep alternating.
 */
final class PulseShrink implements TweenMode
{
	@Override
	public final void apply(Tween tween, float timeOfDay, float d)
	{
		tween.tweenToWithMode(1, 0.5f, GameScreen.pulseGrow);
	}
}
