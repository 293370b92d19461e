package com.welrovel.tween;

/**
 * Sends the tween back to where the arrived leg started, over the same time, forever.
 */
final class PingPong implements TweenMode {
    @Override
    public void apply(Tween tween, float from, float duration) {
        tween.tweenToWithMode(from, duration, this);
    }
}
