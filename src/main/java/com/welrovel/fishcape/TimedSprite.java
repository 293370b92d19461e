package com.welrovel.fishcape;

import com.welrovel.tween.Blinker;
import com.welrovel.tween.Tween;

/**
 * Extends Body with a motion tween and a recoil blinker.
 */
public class TimedSprite extends Body {

    /** Motion channel (fade/scale interpolation) */
    public final Tween motion = new Tween(1.0f);

    /** Recoil blinker */
    public final Blinker recoil = new Blinker();

    public TimedSprite() {
        super();
    }

    public TimedSprite(byte background) {
        super();
        // Starts at (7.5, 28) with motion at 1 and the blinker stopped.
        this.configure(1.0f, 7.5f, 28.0f);
    }

    /**
     * Frame-step simulation: advances blinker recoil and motion channel.
     * A negative recoil keeps counting down and wraps once it passes -10 * time.
     */
    @Override
    public void update(float delta) {
        super.update(delta);

        // A positive value counts down to 0 and stays there; a negative one keeps falling and
        // wraps.
        if (recoil.frequency > 0.0f) {
            recoil.frequency -= delta;
            if (recoil.frequency <= 0.0f) {
                recoil.frequency = 0.0f;
            }
        } else if (recoil.frequency < 0.0f) {
            recoil.frequency -= delta;
            float threshold = recoil.time * -10.0f;
            if (recoil.frequency < threshold) {
                // Shifts back by 10 * time: with time 6, -60.1 becomes -0.1.
                recoil.frequency -= threshold;
            }
        }

        // Motion channel update
        motion.update(delta);
    }

    /** Starts the blinker recoil: sets frequency and cycle duration */
    public final void startRecoil(float frequency) {
        recoil.frequency = frequency;
        // time is always 6 here, so a negative recoil wraps after 60 s of counting.
        recoil.time = 6.0f;
    }

    /** Jumps the motion channel to alpha dimmed by tint: 0.5 draws an unearned star at half */
    public final void setTint(float tint, float alpha) {
        motion.jumpTo(tint * alpha);
    }

    /** Tween to target value over duration */
    public final void moveTo(float target, float duration) {
        motion.tweenTo(target, duration);
    }

    /** Places the body at x, y, jumps the motion channel to scale and stops the blinker */
    public final void configure(float scale, float x, float y) {
        super.placeAt(x, y);
        motion.jumpTo(scale);
        recoil.frequency = 0.0f;
    }
}
