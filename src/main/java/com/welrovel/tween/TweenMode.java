package com.welrovel.tween;

/**
 * What a {@link Tween} does when a leg started with
 * {@link Tween#tweenToWithMode(float, float, TweenMode)} arrives: it may start the next leg.
 */
public interface TweenMode {

    /**
     * @param tween
     *            The tween whose leg just arrived; its value is that leg's target.
     * @param from
     *            The value the arrived leg started from.
     * @param duration
     *            The arrived leg's duration in seconds.
     */
    void apply(Tween tween, float from, float duration);
}
