/*
 * Mutable 2D float vector; set and add change this instance and return it so calls can be chained,
 * while copy makes an independent instance.
 */
package com.welrovel.game.a;

public class Vector2 {
	/**
	 * Multiply degrees by DEG_TO_RAD to get radians, and radians by RAD_TO_DEG to get degrees.
	 */
	public static float DEG_TO_RAD = 0.017453292F;
	public static float RAD_TO_DEG = 57.295776F;
	public float x;
	public float y;
	/**
	 * These scratch vectors are static, so every Vector2 and subclass shares them.
	 */
	protected static Vector2 TMP1 = new Vector2();
	protected static Vector2 TMP2 = new Vector2();
	protected static Vector2 TMP3 = new Vector2();

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final Vector2 copy() {
		return new Vector2(x, y);
	}

	public final Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public final Vector2 set(Vector2 vec) {
		this.x = vec.x;
		this.y = vec.y;
		return this;
	}

	public final float len() {
		// Euclidean length: for example (3, 4) gives 5.
		return (float) Math.sqrt(x * x + y * y);
	}

	public final Vector2 add(float x, float y) {
		this.x += x;
		this.y += y;
		return this;
	}
}
