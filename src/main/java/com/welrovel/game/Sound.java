package com.welrovel.game;

/**
 * A loaded sound effect, made by Audio.newSound and played through Audio.playSound.
 */
public abstract interface Sound {
	public abstract void play();
}
