package com.welrovel.game.impl;

import com.welrovel.game.KeyEvent;
import com.welrovel.game.Pool;

/**
 * Recycles KeyEvent objects, keeping at most 100 idle ones.
 */
final class KeyEventPool extends Pool {
	KeyEventPool(KeyHandler handler) {
		super(100);
	}

	public final Object newObject() {
		return new KeyEvent();
	}
}
