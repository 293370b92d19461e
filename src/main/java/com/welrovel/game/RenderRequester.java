/*
 * Lets code ask the host view to draw another frame.
 */
package com.welrovel.game;

public interface RenderRequester {
	public abstract void requestRender();
}
