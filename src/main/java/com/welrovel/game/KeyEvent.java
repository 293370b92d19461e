/*
 * Mutable key event record, filled in by KeyHandler and recycled through a pool; toString prints
 * direction, key code and character for debugging.
 */
package com.welrovel.game;

public final class KeyEvent {
	public int type;
	public int keyCode;
	public char keyChar;
	public long timestamp;
	public boolean altPressed;

	public final String toString() {
		StringBuilder builder = new StringBuilder();
		// Type 0 is down; any other value prints as up.
		if (this.type == 0)
			builder.append("key down, ");
		else
			builder.append("key up, ");
		builder.append(this.keyCode);
		builder.append(",");
		builder.append(this.keyChar);
		return builder.toString();
	}
}
