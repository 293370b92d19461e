/*
 * Runnable queued to the GL thread by GLGame.setScreen that pauses and disposes the current
 * screen, resumes and sizes the new one, and then makes it current.
 */
package com.welrovel.game.impl;

import com.welrovel.game.Screen;

public final class ScreenSwitch implements Runnable {
	final GLGame game;
	public Screen newScreen;

	protected ScreenSwitch(GLGame glGame) {
		this.game = glGame;
	}

	public final void run() {
		// Input is pointed at the new screen first, so back-key presses go to it.
		game.input.setScreen(this.newScreen);
		game.screen.pause();
		game.screen.dispose();
		game.resumeScreen(this.newScreen);
		this.newScreen.update(0.0F);
		this.newScreen.onResize(game.width, game.height);
		this.newScreen.onSurfaceReady();
		game.screen = this.newScreen;
	}
}
