package com.welrovel.fishcape;

import com.welrovel.game.Game;
import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.gl.GlBatcher;
import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.Texture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All slots in the user interface and their logic.
 * 
 */
public final class Stage {

	/**
	 * Holds the event.pointerId of the pointer that owns the selection, or -1 when there is none.
	 */
	public int selectedId = -1;

	/**
	 * The selected slot.
	 */
	public Slot current = null;

	/**
	 * Slot in the stage.
	 */
	public final List slots = new ArrayList();

	/**
	 * Creates the stage.
	 *
	 */
	public Stage(Game g) {
		game = g;
	}

	public int mode = 0;

	public float blink = 0;
	protected final Game game;
	public float timer = 0;
	public float offset = 0;

	/**
	 * Passing null clears current but leaves mode and timer unchanged.
	 */
	private void select(Slot sl) {
		current = sl;
		if (current != null) {
			mode = current.mode;
			timer = 0;
		}
	}

	/**
	 * Reacts on touch events in the UI.
	 *
	 * @param event Touch event.
	 * @return 1 when a slot got selected, 2 when the selected slot was
	 *         tapped, 3 when the selection was dropped, 4 while the pointer
	 *         stays on the selected slot, otherwise 0.
	 */
	public final int onTouch(TouchEvent event) {
		// Type 0: a repeated down from the pointer that already holds the selection is ignored.
		// Otherwise the first slot in list order that passes hitTest wins.
		if (event.type == 0) {
			if (selectedId == event.pointerId)
				return 0;
			for (Iterator iterator = slots.iterator(); iterator.hasNext(); ) {
				Slot slot = (Slot) iterator.next();
				if (slot.hitTest(event)) {
					selectedId = event.pointerId;
					select(slot);
					return 1;
				}
			}

			return 0;
		}
		// Type 1: only the pointer holding the selection counts. A tap fires only if the release
		// is still over the current slot.
		if (event.type == 1) {
			if (selectedId == event.pointerId) {
				selectedId = -1;
				if (current.hitTest(event)) {
					current.onTap();
					game.vibrate();
					game.getAudio().playSound(GameScreen.selectSound);
					return 2;
				} else {
					select(null);
					return 3;
				}
			}
		} else if (event.type == 2)
			if (selectedId == event.pointerId) {
				// Type 2: moving off the current slot drops the selection, while staying on it
				// returns 4.
				if (!current.hitTest(event)) {
					selectedId = -1;
					select(null);
					return 3;
				} else {
					return 4;
				}
			}
		return 0;
	}

	/**
	 * Adds a slot with given position to the stage.
	 * 
	 * @param x
	 *            X position of the slot.
	 * @param y
	 *            Y position of the slot.
	 */
	public final Slot addSlot(float x, float y) {
		Slot slot = new Slot(this, x, y, 2, 2);
		// Slots from addSlot animate and start via fadeIn. Slots from addSlotSized do neither, so
		// slideDown skips them.
		slot.fadeIn();
		slot.animating = true;
		slots.add(slot);
		return slot;
	}

	public final Slot addSlotSized(float x, float y, float width, float height) {
		final Slot slot = new Slot(this, x, y, width, height);
		slots.add(slot);
		return slot;
	}

	public final void slideDown() {
		for (int i = slots.size() - 1; i >= 0; --i) {
			Slot slot = (Slot) slots.get(i);
			if (slot.animating)
				slot.moveTo(0, .5f);
		}
	}

	/**
	 * Updates the slot animations of the stage.
	 * 
	 * @param delta
	 *            Time spent since the last update cycle, in seconds.
	 */
	public final void update(float delta) {
		// The timer runs only while a pointer holds a selection and the mode is nonzero.
		if (selectedId != -1) {
			if (mode != 0) {

				timer += delta;
				// Only the high bits decide. MODE_TEXTURE_NORMAL (0x2002) carries 0x2000 and
				// wraps, while DRAW_PRELOADED (16) keeps growing.
				switch (mode & 0xF000) {
				case Slot.NORMAL_TIMED: {
					// wrap the timer into a 0.1 s cycle
					timer = timer % 0.10f;
					break;
				}
				}
				if (mode == Slot.MODE_TEXTURE_NORMAL) {
					// blink = (|timer - 0.05| - 0.025) * 2 ranges over [-0.05, 0.05]. Timer 0
					// gives 0.05, and timer 0.05 gives -0.05.
					blink = timer - 0.05f;
					if (blink < 0)
						blink = -blink;
					blink -= 0.025f;
					blink *= 2;
				}
			}
		}
		for (int i = slots.size() - 1; i >= 0; --i)
			((Slot) slots.get(i)).update(delta);
	}

	public final void drawTexture(GlBatcher glGraphics, Texture texture) {
		SpriteBatch batch = glGraphics
				.begin(texture);
		drawAll(batch);
		batch.end();
	}

	public final void drawAll(SpriteBatch batch) {
		// Drawn from last added to first, so the earliest-added slot is drawn last.
		for(int i= slots.size()-1; i >= 0; --i)
			((Slot)slots.get(i)).draw(batch);
	}
}
