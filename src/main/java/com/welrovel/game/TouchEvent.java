/*
 * A touch point with a pointer id and an event type; toString labels type 0 as down, 2 as move and
 * any other value as up, followed by the id and coordinates.
 */
package com.welrovel.game;

import com.welrovel.game.a.Vector2;

public final class TouchEvent extends Vector2 {
	public int type;
	public int pointerId;

	public final String toString() {
		StringBuilder builder = new StringBuilder();
		if (this.type == 0)
			builder.append("touch down, ");
		else if (this.type == 2)
			builder.append("touch move, ");
		else
			builder.append("touch up, ");
		builder.append(this.pointerId);
		builder.append(",");
		builder.append(this.x);
		builder.append(",");
		builder.append(this.y);
		return builder.toString();
	}
}
