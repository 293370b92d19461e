package com.welrovel.tween;

/**
 * On/off state for a blinking sprite. Its owner counts frequency; time scales the blink. A
 * frequency of 0 means no blinking: always visible.
 */
public class Blinker {

    public float frequency, time;

    /**
     * @return True at frequency 0, else on even steps of frequency * time and off on odd ones.
     */
    public boolean isVisible() {
        return frequency == 0 || ((int) (frequency * time) & 1) == 0;
    }

    public boolean isActive() {
        return isVisible();
    }
}
