/*
 * Callback that receives each drained touch point, one call per event.
 */
package com.welrovel.game;

import com.welrovel.game.a.Vector2;

public interface TouchConsumer {
	void onTouch(Vector2 point);
}
