/*
 * Checks that a tween started in the pulse-shrink mode keeps swinging between 1 and 1.25, because
 * on each arrival the current mode hands the next leg to the other mode.
 */
package com.welrovel.fishcape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welrovel.tween.Tween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PulseModeTest {

    @Test
    public void pulseShrinkAndPulseGrowAlternate() {
        Tween pulse = new Tween(1);
        pulse.tweenToWithMode(1.25f, 0.25f, GameScreen.pulseShrink);
        pulse.update(0.25f);
        // Arrived at 1.25: PulseShrink heads back to 1 over 0.5 s.
        assertEquals(1, pulse.getTarget(), 0);
        pulse.update(0.25f);
        // This is halfway through the 0.5 s leg from 1.25 down to 1, so a linear step gives 1.125.
        assertEquals(1.125f, pulse.value, 1e-6);
        pulse.update(0.25f);
        // Arrived at 1: PulseGrow heads to 1.25 over 0.25 s, and so on.
        assertEquals(1.25f, pulse.getTarget(), 0);
        pulse.update(0.25f);
        assertEquals(1, pulse.getTarget(), 0);
        assertEquals(1.25f, pulse.value, 1e-6);
        // The pulsing modes leave the tween running with no end.
        assertFalse(pulse.isFinished());
    }
}
