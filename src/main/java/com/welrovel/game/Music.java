package com.welrovel.game;

/**
 * A music track handed out by Audio.newMusic; AndroidMusic is the implementation.
 */
public interface Music {
	public abstract void play();

	public abstract void stop();

	public abstract void pause();

	public abstract void setLooping();

	public abstract void setVolume();

	public abstract void dispose();
}
