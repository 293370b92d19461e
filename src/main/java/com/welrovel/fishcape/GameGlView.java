/*
 * Connects a GL viewport to a GameScreen. Each update goes to the screen, and each present draws
 * the viewport, has the screen render its fish and counts frames. The screen's bounds follow the
 * view from construction on.
 */
package com.welrovel.fishcape;

import com.welrovel.game.impl.GLGame;
import com.welrovel.game.impl.Stopwatch;
import com.welrovel.game.impl.gl.GlViewport;

public abstract class GameGlView extends GlViewport {
	final GameScreen screen;

	public GameGlView(GLGame game, GameScreen screen) {
		super(game);

		this.screen = screen;
		this.screen.setBounds(this);
	} 

	@Override
	public void update(float deltaTime) {
		screen.update(deltaTime);
	}

	@Override
	public final void onResize(int x, int y) {
		super.onResize(x, y);
		// screen is null until the constructor body assigns it, so a resize that arrives earlier
		// skips setBounds.
		if (screen != null) {
			screen.setBounds(this);
		}
	}

	@Override
	public void present(float deltaTime) {
		super.present(deltaTime);
		screen.renderFish();
		// Frames per second, measured about once a second
		Stopwatch counter = fpsCounter;
		counter.count++;
		long nanoTime = System.nanoTime();
		long sinceLast = nanoTime - counter.startTime;
		// Example: 60 frames over 1.0e9 ns gives 1e9 / 1.0e9 × 60 = 60 per second, after which the
		// count and start time restart.
		if (sinceLast >= 1000000000L) {
			Float.toString(1E09F / sinceLast * counter.count);
			counter.count = 0;
			counter.startTime = nanoTime;
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * One counter is shared by every instance, so frames from all views count together.
	 */
	static Stopwatch fpsCounter = new Stopwatch();

}
