/*
 * Supplies format flag bits and the assets that files open from.
 */
package com.welrovel.game.impl;

public abstract interface FileInfo {
	public abstract int getFlags();

	public abstract AndroidAssets getAssets();
}
