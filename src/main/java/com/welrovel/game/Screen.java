/*
 * Base for a game state driven by the host: update and then present on each frame with elapsed
 * seconds, plus lifecycle hooks; the optional hooks do nothing by default.
 */
package com.welrovel.game;

public abstract class Screen {
	protected final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public void onVisibilityChanged(int visibility) {

	}

	public void onResize(int width, int height) {

	}

	public abstract void present(float deltaTime);

	public abstract void resume();

	public abstract void pause();

	public abstract void dispose();

	/**
	 * Return true to consume the back key; false lets the view pass it on.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onSurfaceReady() {

	}
}
