/*
 * Tests whether a point lies in an axis-aligned rectangle centred on vec, length across x and
 * width across y, with edges counted as inside.
 */
package com.welrovel.game.a;

public final class Intersector {
	public static boolean isPointInBounds(Vector2 point, Vector2 vec,
			float length, float width) {
		float halfLen = length / 2.0F;
		float halfWidth = width / 2.0F;
		return (vec.x - halfLen <= point.x) && (halfLen + vec.x >= point.x)
				&& (vec.y - halfWidth <= point.y) && (vec.y + halfWidth >= point.y);
	}
}
