/*
 * Contract a game host offers its screens: start screen, audio, visibility changes and vibration.
 */
package com.welrovel.game;

public abstract interface Game {
	public abstract void onVisibilityChanged(int visibility);

	public abstract Screen getStartScreen();

	Audio getAudio();

	void vibrate();
}
