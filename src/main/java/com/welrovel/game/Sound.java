package com.welrovel.game;

/**
 * A loaded sound effect, made by Audio.newSound and played through Audio.playSound; dispose
 * unloads it.
 */
public abstract interface Sound {
	public abstract void play();

	public abstract void dispose();
}
