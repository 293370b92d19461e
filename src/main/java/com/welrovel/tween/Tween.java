package com.welrovel.tween;

import android.view.animation.Interpolator;

/**
 * A float that moves from one value to another over a time, optionally eased. A leg started under
 * a {@link TweenMode} hands over to that mode when it arrives, which may start the next leg.
 */
public class Tween {

    /**
     * Sends the tween back to where the arrived leg started, over the same time, forever.
     */
    public static final TweenMode PING_PONG = new PingPong();

    /**
     * The current value. Callers may write it; a tween at rest leaves it alone.
     */
    public float value;
    private float start, target, duration, elapsed;
    private Interpolator easing;
    private TweenMode mode;

    public Tween(float value) {
        this(value, null);
    }

    public Tween(float value, Interpolator easing) {
        this.easing = easing;
        jumpTo(value);
    }

    public void setEasing(Interpolator easing) {
        this.easing = easing;
    }

    /**
     * Puts the tween at rest at v; no leg runs and the mode is dropped.
     */
    public void jumpTo(float v) {
        value = start = target = v;
        duration = elapsed = 0;
        mode = null;
    }

    public void tweenTo(float target, float duration) {
        tweenToWithMode(target, duration, null);
    }

    public void startFrom(float from, float to, float duration) {
        jumpTo(from);
        tweenTo(to, duration);
    }

    /**
     * Starts a leg from the current value to target; on arrival mode (if any) is applied. A leg of
     * no length arrives at once and is not followed.
     */
    public void tweenToWithMode(float target, float duration, TweenMode mode) {
        start = value;
        this.target = target;
        this.duration = duration;
        elapsed = 0;
        this.mode = mode;
        if (duration <= 0) {
            value = target;
        }
    }

    /**
     * Restarts the current leg (to the current target over its duration) under mode.
     */
    public void animateWithMode(TweenMode mode) {
        tweenToWithMode(target, duration, mode);
    }

    /**
     * Puts the running leg time seconds past its start, following the mode across legs.
     */
    public void seek(float time) {
        elapsed = 0;
        update(time);
    }

    /**
     * Advances by dt seconds. Time left over when a leg arrives runs on in the leg its mode starts.
     */
    public void update(float dt) {
        while (duration > 0 && elapsed < duration) {
            elapsed += dt;
            if (elapsed < duration) {
                float f = elapsed / duration;
                if (easing != null) {
                    f = easing.getInterpolation(f);
                }
                value = start + (target - start) * f;
                return;
            }
            dt = elapsed - duration;
            elapsed = duration;
            value = target;
            if (mode == null) {
                return;
            }
            mode.apply(this, start, duration);
        }
    }

    /**
     * @return True when no leg is running.
     */
    public boolean isFinished() {
        return elapsed >= duration;
    }

    public float getTarget() {
        return target;
    }
}
