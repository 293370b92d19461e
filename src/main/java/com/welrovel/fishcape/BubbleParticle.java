/*
 * State of one pooled bubble; BubbleEmitter.emitAt overwrites every field except owner each time
 * the particle is handed out.
 */
package com.welrovel.fishcape;

import com.welrovel.game.a.Vector2;

public final class BubbleParticle extends IndexedObject {

	public final Vector2 position;

	public final Vector2 velocity;

	public float radius;

	public float size;

	public float rise;

	public float widthStep;

	public float heightStep;

	public float gravity;

	public float speed;

	public float accel;

	final BubbleEmitter owner;

	protected BubbleParticle(BubbleEmitter g) {
		position = new Vector2();
		velocity = new Vector2();
		owner = g;
	}

}
