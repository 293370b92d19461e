/*
 * Gives screens buffered key events and drains touch events through a TouchConsumer callback.
 */
package com.welrovel.game;

import java.util.List;

public abstract interface Input {
	public abstract List getKeyEvents();

	public abstract List consumeTouchEvents(TouchConsumer consumer);

	public abstract void setScreen(Screen screen);
}
