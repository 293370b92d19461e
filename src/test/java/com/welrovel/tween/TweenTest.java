/*
 * Checks Tween, which moves its public value toward a target as update is fed elapsed seconds,
 * optionally through an easing curve, a ping-pong mode or a direct seek.
 */
package com.welrovel.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrovel.tween.easing.CubicInOut;
import com.welrovel.tween.easing.QuadInOut;

import org.junit.Test;

public class TweenTest {

    @Test
    public void plainTweenArrivesAndStops() {
        Tween t = new Tween(0);
        t.tweenTo(1, 1);
        t.update(0.5f);
        assertEquals(0.5f, t.value, 0);
        assertFalse(t.isFinished());
        t.update(0.75f);
        // The elapsed time reaches 1.25 s against a 1 s leg, so the value stops at the target
        // instead of overshooting.
        assertEquals(1, t.value, 0);
        assertTrue(t.isFinished());
        // At rest, a value written by the caller stays.
        t.value = 5;
        t.update(1);
        assertEquals(5, t.value, 0);
        // A leg of no length arrives at once.
        t.tweenTo(2, 0);
        assertEquals(2, t.value, 0);
        assertTrue(t.isFinished());
    }

    @Test
    public void easingShapesTheWay() {
        Tween quad = new Tween(0, QuadInOut.getInstance());
        quad.tweenTo(1, 1);
        quad.update(0.25f);
        // QuadInOut at t = 0.25 gives 2·0.25² = 0.125; at t = 0.75 it gives 1 − 2·0.25² = 0.875.
        assertEquals(0.125f, quad.value, 1e-6);
        quad.update(0.5f);
        assertEquals(0.875f, quad.value, 1e-6);
        Tween cubic = new Tween(0, CubicInOut.getInstance());
        cubic.startFrom(2, 0, 1);
        cubic.update(0.25f);
        // startFrom runs from 2 down to 0; CubicInOut at 0.25 gives 4·0.25³ = 0.0625 of the way.
        assertEquals(2 - 2 * 0.0625f, cubic.value, 1e-6);
    }

    @Test
    public void pingPongComesBackAndRepeats() {
        Tween t = new Tween(0);
        t.tweenToWithMode(0.25f, 2, Tween.PING_PONG);
        t.update(2.5f);
        // After 2.5 s the 2 s leg up is done and 0.5 s of the way back has run: 0.25·(1 − 0.25) =
        // 0.1875.
        assertEquals(0.1875f, t.value, 1e-6);
        t.update(1.5f);
        assertEquals(0, t.value, 1e-6);
        t.update(1);
        // A total of 4 s ends the way back at 0; one more second is half of a new leg up, giving
        // 0.125.
        assertEquals(0.125f, t.value, 1e-6);
        assertFalse(t.isFinished());
        // Restarting a tween at rest under ping-pong has no leg to run, and must not spin.
        Tween lift = new Tween(0);
        lift.animateWithMode(Tween.PING_PONG);
        lift.update(1);
        assertEquals(0, lift.value, 0);
    }

    @Test
    public void seekLandsOnTheRightLeg() {
        Tween seeked = new Tween(0, QuadInOut.getInstance());
        Tween stepped = new Tween(0, QuadInOut.getInstance());
        seeked.tweenToWithMode(0.125f, 2, Tween.PING_PONG);
        stepped.tweenToWithMode(0.125f, 2, Tween.PING_PONG);
        seeked.seek(2.5f);
        for (int i = 0; i < 5; i++) {
            stepped.update(0.5f);
        }
        // Half a second into the way back.
        assertEquals(0.125f - 0.125f * 0.125f, seeked.value, 1e-6);
        // seek(2.5) lands on the leg back, 0.5 s in, with t = 0.25 and a quad-eased progress of
        // 0.125; five updates of 0.5 s reach the same value.
        assertEquals(stepped.value, seeked.value, 1e-6);
        assertEquals(0, seeked.getTarget(), 0);
    }
}
