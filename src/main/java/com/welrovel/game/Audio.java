/*
 * Platform-neutral audio contract: it makes music and sounds from file names, holds one current
 * music track, and gates playback with separate sound and music enable flags.
 */
package com.welrovel.game;

public abstract interface Audio {
	public abstract Music newMusic(String file);

	public abstract void setMusic(Music music);

	public abstract void playSound(Sound sound);

	public abstract void setSoundEnabled(boolean b);

	public abstract boolean isSoundEnabled();

	public abstract Sound newSound(String file);

	public abstract void setMusicEnabled(boolean b);

	public abstract boolean isMusicEnabled();

	public abstract void resumeMusic();

	public abstract void pauseMusic();

	public abstract void dispose();
}
