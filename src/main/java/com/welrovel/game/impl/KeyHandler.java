/*
 * Collects key presses from a view into pooled KeyEvent objects and hands them to the game loop as
 * a batch. Two lists are swapped: onKey appends to keyEvents, and getKeyEvents returns the filled
 * list and makes the other list the new target, after first returning the previously handed-out
 * events to the pool. Both sides synchronize on the handler. The back key is offered to the
 * current screen, whose answer decides whether onKey reports it handled.
 */
package com.welrovel.game.impl;

import android.view.View;

import com.welrovel.game.KeyEvent;
import com.welrovel.game.Pool;
import com.welrovel.game.RenderRequester;
import com.welrovel.game.Screen;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public final class KeyHandler implements View.OnKeyListener {
	Pool keyEventPool;
	List keyEvents = new ArrayList();
	List spareKeyEvents = new ArrayList();
	/**
	 * The bit index is keyCode for plain presses and 128 + keyCode with Alt held; for example key
	 * 29 with Alt sets bit 157.
	 */
	BitSet pressedKeys = new BitSet(256);
	RenderRequester renderRequester = null;
	Screen screen;

	public KeyHandler(View view) {
		this.keyEventPool = new KeyEventPool(this);

		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		// The view needs focus to receive key events; being focusable in touch mode keeps it
		// focusable after touches.
		view.requestFocus();
	}

	public final List getKeyEvents() {
		synchronized (this) {
			// The events returned by the previous call go back to the pool here, so a returned
			// list is valid only until the next call.
			int len = this.spareKeyEvents.size();
			for (int i = 0; i < len; i++)
				this.keyEventPool.free(this.spareKeyEvents.get(i));
			this.spareKeyEvents.clear();
			List temp = this.keyEvents;
			this.keyEvents = this.spareKeyEvents;
			this.spareKeyEvents = temp;
			// The caller holds the former keyEvents list while new events land in the other one.
			return temp;
		}
	}

	public final void setScreen(Screen screen) {
		this.screen = screen;
	}

	public final boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
		// ACTION_MULTIPLE (2) is ignored and not queued.
		if (event.getAction() == 2)
			return false;
		synchronized (this) {
			KeyEvent keyEvent = (KeyEvent) this.keyEventPool.obtain();
			keyEvent.altPressed = event.isAltPressed();
			keyEvent.keyCode = keyCode;
			keyEvent.keyChar = (char) event.getUnicodeChar();
			keyEvent.timestamp = event.getEventTime();

			boolean handled = false;
			if (event.getAction() == 0) {
				keyEvent.type = 0;
				// Only key codes 1 to 126 are tracked, so the Alt offset of 128 keeps the two
				// ranges apart within 256 bits.
				if ((keyCode > 0) && (keyCode < 127)) {
					this.pressedKeys.set((event.isAltPressed() ? 128 : 0)
							+ keyCode);
					// Key code 4 is the back key; the screen is asked on both down and up, and a
					// true answer makes onKey report the event handled.
					if ((keyCode == 4) && (this.screen != null)
							&& (this.screen.onBackPressed()))
						handled = true;
				}
			}
			if (event.getAction() == 1) {
				keyEvent.type = 1;
				if ((keyCode > 0) && (keyCode < 127)) {
					this.pressedKeys.clear((event.isAltPressed() ? 128 : 0)
							+ keyCode);
					if ((keyCode == 4) && (this.screen != null)
							&& (this.screen.onBackPressed())) {
						handled = true;
					}
				}
			}
			// Every down or up event is queued, whether handled or not.
			this.keyEvents.add(keyEvent);
			return handled;
		}
	}
}
