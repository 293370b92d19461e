package com.welrovel.fishcape;

import com.welrovel.game.impl.gl.SpriteBatch;
import com.welrovel.game.impl.gl.TextureRegion;
import com.welrovel.game.a.Intersector;
import com.welrovel.game.a.Vector2;

/**
 * The drawable object runs on the board. This class is responsible for
 * animating the sheet that this stone is depending on.
 */
public final class Stone extends Body {

	/**
	 * Factor applied to the stretch when moving the draw position of a
	 * stretched stone.
	 */
	public static final Vector2 stretchOffset = new Vector2(2, 2);
	/**
	 * overlapsBounds uses 2.1875 * 1.25 = 2.734375 on each axis.
	 */
	public static final Vector2 collideSize = new Vector2(2.1875f, 2.1875f);
	public static final Vector2 drawSize = new Vector2(2.5f, 2.5f);

	/** The sheet that this stone is depending on. */
	public Actor owner = null;

	/** Flag bits of this stone. */
	public int flags = 0;

	public int layer;

	/**
	 * The argument passed to the effect listener when the current effect
	 * ends.
	 */
	public int callbackArg;

	/** Offset used when drawing some of the effects. */
	public float effectOffset;

	public TextureRegion frame = null;

	public float pendingDelay = 0;

	public int minRow = -1;
	public int row = -1;
	/**
	 * The column that this stone is currently placed.
	 */
	public int column = -1;

	/**
	 * The current state of this stone. The bits 0xf000 select a timed
	 * effect.
	 */
	public int state = 0;

	/** Defines the spin rate. */
	public float spinRate = 0;
	public float spinOffset = 0;
	/**
	 * Animation clock, wrapped every 0.6 seconds.
	 */
	public float animTime = 0;

	public SelectionListener endListener = null;

	public float holdTime = 0;

	public float stateTime = 0;
	public float stateDuration = 0;
	public StoneEffectListener stateCallback = null;
	public StoneDoneListener nextCallback = null;

	@Override
	public final void launch(float x, float y, float dt) {
		// 65539 has no 0xf000 bits, so no timer runs; update ends the state when timeLeft reaches
		// 0.
		state = 65539;
		super.launch(x, y, dt);
		// A zero acceleration gives an infinite spinRate through float division, not an exception.
		spinRate = 0.5f / acceleration.len();
	}

	@Override
	public final void bounceOff(float x, float y, float speed) {
		state = 65539;
		// Unlike launch, a bounce drops the pending done callback.
		nextCallback = null;
		super.bounceOff(x, y, speed);
		spinRate = 0.5f / acceleration.len();
	}

	/**
	 * Clears the selection listener if any. Called when this Body is re-used.
	 */
	@Override
	public final void clearListener() {
		super.clearListener();
		pendingDelay = 0;
	}

	@Override
	public final void curl(float x, float y, float a) {
		state = 65539;
		nextCallback = null;
		super.curl(x, y, a);
		spinRate = 0.5f / acceleration.len();
	}

	/**
	 * Moves this body to its glide target like {@link #glide}, in the moving
	 * state.
	 */
	public final void slideTo(float x, float y, float dt) {
		state = 65539;
		glide(x, y, dt);
		spinRate = 0.5f / acceleration.len();
	}

	public final boolean canInteract() {
		// Stones of kind 2 and stones in the 4101 effect never interact.
		return owner.kind != 2 && state != 4101;
	}

	/**
	 * Determines if this stone is movable.
	 */
	public final boolean isMovable() {
		// Locked stones and those marked by markSettled never move, and kind 1 moves only with
		// slot bit 0x40.
		return !isLocked() && (flags & 4) == 0
			&& (owner.kind == 0
			|| owner.kind == 1 && (owner.slot & 0x40) != 0);
	}

	/**
	 * Marks this stone with the test result.
	 */
	public final void markSettled() {
		// mark with an indicator
		flags &= ~4;
		// Net effect: bit 4 is set, so isMovable returns false afterwards.
		flags |= 4;
	}

	/**
	 * Determines of this stone is a playable object
	 */
	public final boolean isPlayable() {
		return !isTypeOne() && owner.slot >= 0;
	}

	/**
	 * Determines if this stone belongs to an owner of kind 1.
	 */
	public final boolean isTypeOne() {
		return owner.kind == 1;
	}

	/**
	 * Determines if this stone belongs to an owner of kind 0.
	 */
	public final boolean isTypeZero() {
		return owner.kind == 0;
	}

	/**
	 * Determines if this stone belongs to an owner of kind 2.
	 */
	public final boolean isTypeTwo() {
		return owner.kind == 2;
	}

	/**
	 * Determines whether this stone is in the timed effect.
	 */
	public final boolean isTimedEffect() {
		return state == 4101;
	}

	/**
	 * Determines whether this stone is locked.
	 */
	public final boolean isLocked() {
		return (flags & 2) != 0;
	}

	/**
	 * Determines if this stone is in the pulsing effect.
	 */
	public final boolean isPulsing() {
		return (flags & 1) != 0;
	}

	public final void setOwner(Actor owner, int flags) {
		this.owner = owner;
		// updateFrame skips a null owner, so the frame is cleared here.
		if (owner == null) {
			state = 0;
			frame = null;
		} else {
			resetState();
		}
		// Assigned after resetState, which would otherwise mask these flags to 0xff.
		this.flags = flags;
	}

	public final void placeIn(Actor actor, int slot, float x, float y) {
		super.placeAt(x, y);
		holdTime = -1;
		resetState();
		// Attached last, once position and state are reset.
		actor.enter(this, slot);
	}

	protected final void resetState() {
		state = 16;
		// Drops 0x100, 0x200, 0x400 and 0x800, which are set by stopNow, the flip, curlAt and
		// setAltDraw.
		flags &= 0xff; // keeps only the low flag bits
		updateFrame();
	}

	/**
	 * Finds the draw state of this stone
	 */
	public final void updateFrame() {
		if (owner != null) {
			frame = owner.frameFor(this, state);
		}
	}

	@Override
	public final void update(final float dt) {
		// Movement runs first, so the checks below see this frame's timeLeft.
		super.update(dt);
		if ((flags & 1) != 0) {
			animTime += dt;
			if (animTime > 0.6f) {
				animTime %= 0.6f;
			}
		}
		// Shares elapsed with movement. delayNotify arms this only while not moving and only with
		// a listener.
		if (pendingDelay > 0) {
			elapsed += dt;
			if (elapsed >= pendingDelay) {
				pendingDelay = 0;
				listener.onSelected(this, listenerArg);
			}
		}
		// The start methods' states, 4101 and 4097 carry 0x1000 and end after stateDuration. 8194
		// carries 0x2000, while the moving states, 16 and 66 carry none.
		final int effect = state & 0xf000;
		if (effect != 0) {
			stateTime += dt;
			switch (effect) {
			case 1 << 12:
				if (stateTime >= stateDuration) {
					// The callback is cleared and the state reset before the call, so the runner
					// may start another effect. triggerArg keeps the state that ended.
					final StoneEffectListener runner = stateCallback;
					stateCallback = null;
					int triggerArg = state;
					resetState();
					if (runner != null) {
						runner.onEffectEnd(this, triggerArg, callbackArg);
					}
				}
				break;
			case 1 << 13:
				// Keeps stateTime in [0, 0.1) for the looping effect.
				stateTime %= 0.1f;
				break;
			}
		}
		// owner must be non-null whenever update runs.
		owner.update(this, dt);
		switch (state) {
		case 65539:
		case 1048576:
		case 1048580:
			if (timeLeft <= 0) {
				// One-shot: it is cleared before the call, so onDone may chain another move.
				if (nextCallback != null) {
					final StoneDoneListener runner = nextCallback;
					nextCallback = null;
					runner.onDone(this);
				} else if ((flags & 0x100) != 0) {
					// stopNow's flag turns the end of a move into 8194 instead of 16.
					state = 8194;
					updateFrame();
				} else {
					resetState();
				}
			} else if (state == 65539) {
				frame = owner.frameAt(this);
			}
			break;
		// The middle third uses the 8194 frame. With 0.2 s, that is from about 0.067 s to 0.133 s.
		case 69680:
			frame = owner.frameFor(this, (int) (stateTime / stateDuration
					* 3) != 1 ? 69680 : 8194);
			break;
		case 69696:
			// Bit 0x200 is on during the second half of the effect.
			if ((int) (stateTime / stateDuration * 2) == 1) {
				flags |= 0x200;
			} else {
				flags &= ~0x200;
			}
			break;
		}
	}

	/**
	 * Moves this stone to the given position.
	 */
	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Body.curl also calls this when it snaps, dropping the delay and the done callback.
		pendingDelay = 0;
		nextCallback = null;
	}

	/**
	 * Returns false while this stone is moving and its y position is more
	 * than 3 units below the height of its row.
	 */
	public final boolean isPathClear() {
		if (timeLeft != 0) {
			// For row 4, rowY is 12, so a moving stone below y 9 is not clear.
			float rowY = (10 - row) * 2f;
			if (position.y < rowY - 3) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves this stone to the given row; once minRow is set, only to the same
	 * or a higher row.
	 */
	public final void setRow(int newRow) {
		// Equal rows are skipped, so snapToCell only runs on a change.
		if (row != newRow && (minRow < 0 || row <= newRow)) {
			row = newRow;
			snapToCell();
		}
	}

	/**
	 * Curls towards (x, y), calling the listener when the movement ends.
	 */
	public final void curlToward(final float x, final float y, StoneDoneListener listener) {
		// Ignored while rolling. super.curl is used, so spinRate is set here after the solve.
		if (state != 1048580) {
			clearListener();
			nextCallback = listener;
			state = 65539;
			super.curl(x, y, 12);
			spinRate = 0.5f / acceleration.len();
		}
	}

	/**
	 * Curls by offsetX horizontally towards targetY with the acceleration a,
	 * calling the listener when the movement ends.
	 */
	public final void curlAt(final float targetY, final float a, final float offsetX, StoneDoneListener listener) {
		// Ignored while already in this state. flags are replaced below, not or-ed.
		if (state != 1048576) {
			state = 1048576;
			nextCallback = listener;
			clearListener();
			super.curl(this.position.x + offsetX, targetY, a);
			flags = 1024;
			updateFrame();
		}
	}

	/**
	 * Rolls vertically towards y, calling the listener when the movement ends.
	 */
	public final void rollTo(final float y, StoneDoneListener listener) {
		if (state != 1048580) {
			state = 1048580;
			nextCallback = listener;
			clearListener();
			// Clears all flags, including pulsing.
			super.curl(this.position.x, y, 16);
			flags = 0;
			updateFrame();
		}
	}

	public final void startEffectFor(StoneEffectListener runner, int anim, float duration) {
		state = 69664;
		stateTime = 0;
		stateDuration = duration;
		stateCallback = runner;
		callbackArg = anim;
		updateFrame();
	}

	/**
	 * Starts a 0.2 second effect. Upon completion, the listener is called.
	 */
	public final void startFlip(StoneEffectListener reactor) {
		state = 69696;
		stateTime = 0;
		stateDuration = 0.2f;
		stateCallback = reactor;
		callbackArg = 0;
		updateFrame();
	}

	public final void startEffect(StoneEffectListener runner, int anim) {
		// The default duration is 0.3 s.
		startEffectFor(runner, anim, 0.3f);
	}

	/**
	 * Starts a 0.2 second effect. Upon completion, the listener is called with
	 * the given argument.
	 */
	public final void startFlipFor(StoneEffectListener reactor, int team) {
		state = 69680;
		stateTime = 0;
		stateDuration = 0.2f;
		stateCallback = reactor;
		callbackArg = team;
		updateFrame();
	}

	/**
	 * Starts a short 0.2 second effect.
	 */
	public final void startShortEffect(StoneEffectListener runner) {
		state = 69712;
		stateTime = 0;
		stateDuration = 0.2f;
		stateCallback = runner;
		callbackArg = 0;
		updateFrame();
	}

	/**
	 * Starts an effect of the given duration. Upon completion, the listener is
	 * called.
	 */
	public final void startTimedEffect(float duration, StoneEffectListener runner) {
		state = 4101;
		stateTime = 0;
		stateDuration = duration;
		stateCallback = runner;
		callbackArg = 0;
		updateFrame();
	}

	/**
	 * Determines if the given point is in the collision area of this stone,
	 * enlarged by a factor of 1.25.
	 */
	public final boolean overlapsBounds(final Vector2 point) {
		return Intersector.isPointInBounds(point, position,
			collideSize.x * 1.25f, collideSize.y * 1.25f);
	}

	/**
	 * Starts the short pressed effect if this stone is in its normal state.
	 */
	public final void startPress() {
		if (state == 16) {
			state = 4097;
			stateTime = 0;
			stateDuration = 0.15f;
			stateCallback = null;
			updateFrame();
		}
	}

	/**
	 * Stops this stone immediately.
	 */
	public final void stopNow() {
		if (state == 16 || state == 66) {
			state = 8194;
		}
		flags |= 0x100;
		stateTime = 0;
		updateFrame();
	}

	/**
	 * Sets this stone into pending state.
	 */
	public final void setWaiting() {
		state = 66;
		updateFrame();
	}

	/**
	 * Moves this stone to the cell of its row and column, then bounces.
	 */
	public final void snapToCell() {
		kick(BoardScreen.columnX(column), BoardScreen.rowY(row));
		// brake comes after kick, so the squash follows the snap if the snap ends while moving.
		brake();
	}

	/**
	 * Snaps this stone to its cell; the listener is called when it arrives,
	 * or at once if it does not move.
	 */
	public final void alignToCell(SelectionListener listener) {
		snapToCell();
		if (timeLeft != 0) {
			// The listener is set after snapping, because a snap through setPosition clears it. No
			// movement means an immediate call.
			setListener(listener, 0);
		} else {
			listener.onSelected(this, 0);
		}
	}

	/**
	 * Calls the listener after the given delay, unless this stone is moving.
	 */
	public final void delayNotify(SelectionListener listener, float delay) {
		if (timeLeft <= 0) {
			// Ignored while moving. elapsed restarts so the delay counts from now, and listenerArg
			// is 4.
			setListener(listener, 4);
			pendingDelay = listener == null ? 0 : delay;
			elapsed = 0;
		}
	}

	public final void setAltDraw() {
		if (state == 65539) {
			// Only applies while moving; drawFull then faces the velocity instead of the
			// acceleration.
			flags |= 0x800;
		}
	}

	/**
	 * Curls quickly towards (x, y).
	 */
	public final void kick(final float x, final float y) {
		nextCallback = null;
		// Acceleration is 72, and a moving stone drops back to state 16.
		super.curl(x, y, 72);
		if (state == 65539) {
			state = 16;
			updateFrame();
		}
	}

	public final void draw(SpriteBatch batch) {
		owner.render(batch, this);
	}

	/**
	 * Draws the icon of the owner for this stone.
	 */
	public final void drawOverlay(SpriteBatch batch) {
		if (owner.icon != null) {
			final float w = drawSize.x * scale.x;
			final float h = drawSize.y * scale.y;
			// A stretched stone is drawn shifted by twice its stretch, so a stretch of 0.1 moves
			// it 0.2 units.
			final float x = scale.x == 1 ? position.x : position.x
				+ stretchOffset.x * getStretchX();
			final float y =  scale.y == 1 ? position.y : position.y
				+ stretchOffset.y * getStretchY();
			final TextureRegion frame = owner.icon;
			switch (state) {
			case 8194:
			case 69712:
				batch.drawRotated(
					x + effectOffset,
					y, w, h, -effectOffset, frame);
				break;
			case 69680:
				// 69680 draws at y = effectOffset, not at the position's y.
				batch.draw(
					x, effectOffset,
					w, h, frame);
				break;
			default:
				batch.draw(x, y, w, h, frame);
				break;
			}
		}
	}

	/**
	 * Draws the body of this stone with the animations of its owner.
	 */
	public final void drawFull(SpriteBatch batch) {
		final Actor sheet = owner;
		if (sheet.tailAnim != null) {
			final float w = collideSize.x * scale.x;
			final float h = collideSize.y * scale.y;
			final float x = (scale.x == 1 ? position.x
				: position.x + stretchOffset.x * getStretchX());
			final float y = (scale.y == 1 ? position.y
				: position.y + stretchOffset.y * getStretchY());
			if (state == 65539) {
				final TextureRegion frame = sheet.dropAnim.getFrameAt(animTime);
				Vector2 direction;
				if ((flags & 0x800) == 0) {
					direction = acceleration;
				} else {
					direction = velocity;
				}
				// A negative width mirrors the frame when facing positive x.
				batch.drawFacing(x, y,
					direction.x >= 0 ? -w : w, h, direction,
					frame, direction.x < 0);
			} else {
				final TextureRegion frame = sheet.tailAnim.getFrameAt(animTime);
				switch (state) {
				case 4101:
					// Rotated only during the last second, so with duration 3 it rotates after 2
					// s.
					if (stateTime + 1 > stateDuration) {
						batch.drawRotated(x + effectOffset, y,
							w, h, -2 * effectOffset, frame);
						return;
					}
					break;
				case 8194:
				case 69712:
					batch.drawRotated(x + effectOffset, y,
						w, h, -effectOffset, frame);
					return;
				case 69664:
					batch.drawRotated(x, y, w, h, effectOffset, frame);
					return;
				case 69680:
					batch.draw(x, effectOffset, w, h, frame);
					return;
				case 1048580:
					// angle goes from -pi or pi to 0 over 0.5 s, half a turn. Odd and even indexes
					// turn opposite ways.
					if (elapsed < 0.5f) {
						// one spin during the first half second
						float angle = 6.2831855f * ((index & 1) == 1 ? elapsed - 0.5f
							: 0.5f - elapsed);
						batch.drawRotated(x, y, w, h, angle, frame);
						return;
					}
					batch.draw(x, y, w, h, frame);
					return;
				default:
					break;
				}
				batch.draw(x, y, w, h, frame);
			}
		}
	}

	@Override
	public final void release() {
		clearListener();
		nextCallback = null;
	}
}
