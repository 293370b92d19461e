package com.welrovel.fishcape;

import com.welrovel.tween.Tween;
import com.welrovel.game.a.Vector2;

/**
 * Moves along constant-acceleration paths. Position is recomputed each frame from startPosition,
 * velocity and acceleration, not accumulated.
 */
public class Body extends IndexedObject {

	public final Vector2 position = new Vector2();
	public final Vector2 startPosition = new Vector2();
	public final Vector2 acceleration = new Vector2();
	public final Vector2 velocity = new Vector2();
	public float timeLeft = 0;
	public float elapsed = 0;

	public SelectionListener listener = null;
	public int listenerArg = 0;

	/**
	 * A positive value makes a finished move swing out and back in place. A negative value makes
	 * it coast to rest over -pendingTime seconds. With state 1, it is the squash length.
	 */
	public float pendingTime = 0;

	/**
	 * Bounce state: 0 none, 1 bounce requested, 16 and 18 squashing along the
	 * x-axis (18 when moving towards negative x), 17 and 19 squashing along the
	 * y-axis (19 when moving towards negative y).
	 */
	public int bounceState = 0;

	/**
	 * The scale of this body.
	 */
	public final Vector2 scale = new Vector2(1, 1);

	public final Tween animator = new Tween(1);

	/**
	 * Resets this body to its initial state.
	 */
	public final void reset() {
		bounceState = 0;
		pendingTime = 0;
		scale.set(1, 1);
		timeLeft = 0;
		acceleration.set(0, 0);
		velocity.set(0, 0);
		clearListener();
	}

	/**
	 * Ignored unless a movement is in progress.
	 */
	public final void setPendingTime(float time) {
		if (timeLeft > 0) {
			pendingTime = time;
		}
	}

	/**
	 * Places the center of this body at the given coordinates.
	 */
	public final void placeAt(float x, float y) {
		setPosition(x, y);
		scale.set(1, 1);
	}

	/**
	 * Launches this projectile towards position (x, y).
	 * 
	 * <pre>
	 * (x, y): aiming point
	 * dt: duration of the launch; 0 or less to place the projectile at the
	 * given point at once.
	 * 
	 * If dt > 0, the projectile reaches the given point (x, y) in dt seconds.
	 * On each axis its current velocity may be kept; otherwise the velocity is
	 * replaced by one that brings the projectile to rest exactly at the given
	 * point.
	 * </pre>
	 */
	public void launch(float x, float y, float dt) {
		// Must run before timeLeft and elapsed are overwritten, since settle uses them to fold the
		// old acceleration into velocity.
		settle();
		timeLeft = dt;
		elapsed = 0;
		// With dt <= 0, timeLeft is not above elapsed, so update never animates, and velocity
		// keeps its settled value.
		if (dt <= 0) {
			position.set(x, y);
			return;
		}
		startPosition.set(position);
		// From here x and y are distances from the start. A velocity that is zero or points away
		// from the target is always replaced below.
		x -= position.x;
		y -= position.y;
		// no distance on this axis: no velocity on it either
		if (x == 0) {
			velocity.x = 0;
		} else if (velocity.x * dt - x <= 0
				|| velocity.x <= 0 && x > 0
				|| velocity.x >= 0 && x < 0) {
			// use the speed that lands at the destination with a speed of
			// zero.
			velocity.x = (x + x) / dt;
		}
		// similar for the vertical axis
		if (y == 0) {
			velocity.y = 0;
		} else if (velocity.y * dt - y <= 0
				|| velocity.y <= 0 && y > 0
				|| velocity.y >= 0 && y < 0) {
			// Average speed while decelerating to rest is half the start speed, hence 2 * distance
			// / dt. For example, y = 4 and dt = 2 give velocity 4, acceleration -2, and an end
			// speed of 0.
			velocity.y = (y + y) / dt;
		}
		// Solve velocity * dt + 0.5 * acceleration * dt * dt = distance for
		// the acceleration on each axis.
		float dtSquare = 0.5f * dt * dt;
		// This acceleration makes the path end exactly at (x, y), whatever velocity was kept.
		acceleration.set(
				(x - velocity.x * dt) / dtSquare,
				(y - velocity.y * dt) / dtSquare);
	}

	/**
	 * Sets up this body to keep moving with the given velocity under a
	 * constant vertical acceleration for dt seconds.
	 */
	public final void prepareSlide(float yAcceleration, float dt, float vx, float vy) {
		// Unlike launch, the given velocity replaces the settled one.
		startPosition.set(position);
		settle();
		velocity.set(vx, vy);
		acceleration.set(0, yAcceleration);
		timeLeft = dt;
		elapsed = 0;
	}

	public final void setListener(SelectionListener listener, int listenerArg) {
		this.listener = listener;
		this.listenerArg = listenerArg;
	}

	/**
	 * The squash only starts if the movement ends with a nonzero velocity.
	 */
	public final void brake() {
		// do not brake it if not moving
		if (timeLeft > 0) {
			// bounce once the current movement ends
			pendingTime = 0.2f;
			bounceState = 1;
		}
	}

	public void update(final float dt) {
		// Movement branch. A bounce sets timeLeft to -1 so that the else branch runs instead.
		if (timeLeft > elapsed) {
			elapsed += dt;
			// Clamping makes the last frame land exactly on the end point.
			if (elapsed > timeLeft) {
				elapsed = timeLeft;
			}
			position.set(startPosition);
			position.add(
					(velocity.x + 0.5f * acceleration.x * elapsed) * elapsed,
					(velocity.y + 0.5f * acceleration.y * elapsed) * elapsed);
			if (elapsed >= timeLeft) {
				timeLeft = 0;
				// velocity becomes the end velocity, v + a * t.
				velocity.x += acceleration.x * elapsed;
				velocity.y += acceleration.y * elapsed;

				if (pendingTime != 0
						&& (velocity.x != 0 || velocity.y != 0)) {
					if (bounceState == 1) {
						// start the squash bounce along the main moving axis
						elapsed = 0;
						timeLeft = -1;
						if (Math.abs(velocity.x) > Math.abs(velocity.y)) {
							bounceState = velocity.x < 0 ? 18 : 16;
						} else {
							bounceState = velocity.y < 0 ? 19 : 17;
						}
						return;
					}
					if (pendingTime > 0) {
						// Gliding back to the current point with velocity v gives acceleration
						// -2v/T and ends at -v. For example, v = 3 and T = 0.5 swing out 0.375 and
						// return.
						glide(position.x, position.y, pendingTime);
						pendingTime = 0;
						return;
					}
					// Aiming half a duration's travel ahead keeps v and decelerates at -v/duration
					// to rest. For example, v = 4 and duration 0.5 stop 1 unit ahead.
					float duration = -pendingTime;
					pendingTime = 0;
					launch(
							position.x + 0.5f * duration * velocity.x,
							position.y + 0.5f * duration * velocity.y,
							duration);
					return;
				}
				// A brake on a move that ends at rest starts no squash, so the request is dropped.
				bounceState = 0;
				// Without a listener the body stops; with one, the end velocity is kept.
				if (listener != null) {
					listener.onSelected(this, listenerArg);
				} else {
					velocity.set(0, 0);
				}
			}
		} else if (bounceState != 0) {
			elapsed += dt;
			if (elapsed >= pendingTime) {
				velocity.set(0, 0);
				scale.set(1, 1);
				timeLeft = 0;
				bounceState = 0;
				if (listener != null) {
					listener.onSelected(this, listenerArg);
				}
				return;
			}
			// damped sine wave for the squash effect
			float phase = (3 * elapsed / pendingTime - 1) * 3.1415927f;
			// phase runs from -pi to 2 pi over pendingTime. The offset is about 0 at both ends and
			// nears 0.2 as phase nears 0.
			float bounceOffset = (float) Math.sin(phase) / phase * 0.2f;
			// Masking with 0x11 maps 16 and 18 to 16, and 17 and 19 to 17.
			switch (bounceState & 0x11) {
			case 16:
				scale.x = 1 - bounceOffset;
				scale.y = 1 + bounceOffset;
				break;
			case 17:
				scale.x = 1 + bounceOffset;
				scale.y = 1 - bounceOffset;
				break;
			}
		}
		// This is skipped on frames that return early above.
		animator.update(dt);
	}

	/**
	 * Moves this body to the given position.
	 */
	public void setPosition(float x, float y) {
		position.set(x, y);
		// reset also clears velocity, the bounce and the listener.
		reset();
	}

	/**
	 * Glides towards position (x, y) in dt seconds.
	 * 
	 * <pre>
	 * (x, y): aiming point
	 * dt: duration of the glide; 0 or less to place the projectile at the
	 * given point at once.
	 * 
	 * Otherwise, the projectile glides towards the given point (x, y),
	 * starting with its current velocity.
	 * </pre>
	 */
	public final void glide(float x, float y, float dt) {
		// settle runs first, while timeLeft and elapsed still describe the old movement.
		settle();
		timeLeft = dt;
		elapsed = 0;
		if (dt <= 0) {
			position.set(x, y);
			return;
		}
		startPosition.set(position);
		x -= position.x;
		y -= position.y;
		// Solve velocity * dt + 0.5 * acceleration * dt * dt = distance for
		// the acceleration on each axis.
		float dtSquare = 0.5f * dt * dt;
		// The starting velocity is always kept; only the acceleration is solved.
		acceleration.set(
				(x - velocity.x * dt) / dtSquare,
				(y - velocity.y * dt) / dtSquare);
	}

	/**
	 * Returns the stretch along the x-axis, signed by the moving direction.
	 */
	public final float getStretchX() {
		// Positive in the moving direction: scale.x 0.9 gives 0.1 in state 16 and -0.1 in state
		// 18.
		return (bounceState == 18) ? (scale.x - 1) : (bounceState == 16) ? (1 - scale.x) : 0;
	}

	/**
	 * Makes this projectile bouncing off on the given point (x, y) with the
	 * given speed.
	 * Note that this body is not going to bounce immediately. Instead, it will
	 * just glide towards the given point in (length / speed) seconds.
	 * 
	 * @param x the x-coordinate of point of the object.
	 * @param y the y-coordinate of point of the object.
	 * @param speed The speed for this projectile to bounce on.
	 */
	public void bounceOff(float x, float y, float speed) {
		startPosition.set(position);
		settle();
		x -= position.x;
		y -= position.y;
		float length = (float) Math.sqrt(x * x + y * y);
		// settle has already ended any movement, so a zero distance leaves it stopped here.
		if (length == 0) {
			// can not bounce with the given point
			return;
		}
		float rate = speed / length;
		// T = length / speed, and the path still ends at (x, y). For example, distance 4, speed 2
		// and v = 0 give T = 2, a = 2 and an end velocity of 4.
		float targetVX = x * 2 * rate - velocity.x;
		float targetVY = y * 2 * rate - velocity.y;
		timeLeft = 1 / rate;
		elapsed = 0;
		acceleration.set(
				(targetVX - velocity.x) * rate,
				(targetVY - velocity.y) * rate);
	}

	/**
	 * Returns the stretch along the y-axis, signed by the moving direction.
	 */
	public final float getStretchY() {
		return (bounceState == 19) ? (scale.y - 1) : (bounceState == 17) ? (1 - scale.y) : 0;
	}

	/**
	 * Accelerates/decelerates this object so that it moves towards (x, y).
	 * 
	 * <pre>
	 * (x, y): aiming point
	 * a: the acceleration of this projectile; only its magnitude is used.
	 * When a is 0, the current movement is just stopped.
	 * 
	 * This projectile starts moving with its current velocity.
	 * </pre>
	 */
	public void curl(float x, float y, float a) {
		startPosition.set(position);
		settle();
		// a == 0 only ends the current movement.
		if (a != 0) {
			float stepX = x - position.x;
			float stepY = y - position.y;
			float distanceToTarget = (float) Math.sqrt(stepX * stepX + stepY * stepY);
			float velocitySquare = velocity.x * velocity.x + velocity.y * velocity.y;
			float speed = (float) Math.sqrt(velocitySquare);
			elapsed = 0;
			// If both are zero there is nothing to do, and timeLeft stays 0.
			if (distanceToTarget != 0 || velocitySquare != 0) {
				if (a == 0) {
					setPosition(x, y);
				} else {
					float abs_a = Math.abs(a);
					// speed reached after accelerating over the distance
					float finalSpeed = (float) Math.sqrt(velocitySquare + 2 * abs_a * distanceToTarget);
					if (finalSpeed < speed) {
						timeLeft = (-finalSpeed - speed) / abs_a;
					} else {
						// v = 0, distance 8 and |a| = 16 give finalSpeed 16 and timeLeft 1.
						timeLeft = (finalSpeed - speed) / abs_a;
					}
					if (timeLeft == 0) {
						// Zero time, as when already at the target, snaps there. setPosition also
						// resets the body and clears the listener.
						setPosition(x, y);
					} else {
						// Solve velocity * dt + 0.5 * acceleration * dt * dt =
						// distance for the acceleration on each axis.
						float inverseTime = 1 / timeLeft;
						float factor = 2 * inverseTime;
						// The acceleration is re-solved per axis so the path ends at (x, y). Its
						// size need not equal |a|, though the example above gives 16.
						acceleration.set(((stepX * inverseTime) - velocity.x) * factor, ((stepY * inverseTime) - velocity.y) * factor);
					}
				}
			}
		}
	}

	/**
	 * Ends the current movement, keeping the velocity reached so far, and
	 * clears any pending bounce.
	 */
	final void settle() {
		// Position is left as is; it already holds the last updated point.
		pendingTime = 0;
		bounceState = 0;
		scale.set(1, 1);
		// A bounce (timeLeft -1) already holds its final velocity.
		if (timeLeft > 0) {
			velocity.x += acceleration.x * elapsed;
			velocity.y += acceleration.y * elapsed;
			timeLeft = 0;
		}
	}

	/**
	 * Clears the selection listener if any. Called when this Body is re-used.
	 */
	public void clearListener() {
		listener = null;
	}
}
