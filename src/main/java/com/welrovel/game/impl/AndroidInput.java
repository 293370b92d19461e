/*
 * Android Input that attaches a KeyHandler to a view for key events and a touch handler chosen by
 * API level, and hands drained touch events to a consumer.
 */
package com.welrovel.game.impl;

import android.os.Build;
import android.view.View;

import com.welrovel.game.Input;
import com.welrovel.game.Screen;
import com.welrovel.game.TouchConsumer;
import com.welrovel.game.a.Vector2;

import java.util.List;

public final class AndroidInput implements Input {
	KeyHandler keyHandler;
	TouchInput touchHandler;
	InputHandler unusedHandler = null;

	public AndroidInput(View view) {
		this.keyHandler = new KeyHandler(view);
		// API levels below 5 lack the multi-touch event methods, so a single-touch handler is used
		// there.
		if (Build.VERSION.SDK_INT < 5)
			this.touchHandler = new SingleTouchHandler(view);
		else
			this.touchHandler = new MultiTouchHandler(view);
	}

	public final List getKeyEvents() {
		return this.keyHandler.getKeyEvents();
	}

	public final List consumeTouchEvents(TouchConsumer consumer) {
		List l = this.touchHandler.drainEvents();
		int cnt = l.size();
		// The drained list is also returned, so the caller still has the events after each one has
		// gone to the consumer.
		for (int i = 0; i < cnt; i++) {
			consumer.onTouch((Vector2) l.get(i));
		}
		return l;
	}

	public final void setScreen(Screen screen) {
		// Only the key handler needs the screen, for offering it the back key.
		this.keyHandler.setScreen(screen);
	}
}
