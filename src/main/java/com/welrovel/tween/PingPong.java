package com.welrovel.tween;

/** The mode of {@link Tween#PING_PONG}. */
final class PingPong implements TweenMode {
    @Override
    public void apply(Tween tween, float from, float duration) {
        tween.tweenToWithMode(from, duration, this);
    }
}
