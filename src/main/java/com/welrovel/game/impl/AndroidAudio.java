/*
 * Android implementation of Audio: sound effects are loaded into one SoundPool and played by id
 * through AndroidSound, while one background music track is kept as the current Music. The
 * soundEnabled and musicEnabled flags start off and gate playback; setMusic, setMusicEnabled,
 * pauseMusic and resumeMusic keep the current track in step with the music flag. An IOException
 * while loading makes newSound or newMusic return null.
 */
package com.welrovel.game.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welrovel.game.Audio;
import com.welrovel.game.Music;
import com.welrovel.game.Sound;

import java.io.IOException;

public final class AndroidAudio implements Audio {
	AssetManager assets;
	SoundPool soundPool;
	boolean soundEnabled = false;
	boolean musicEnabled = false;
	Music music = null;
	static String TAG = "AudioHandler";

	public AndroidAudio(Activity activity) {
		// Makes the hardware volume keys adjust the music stream, which the SoundPool below plays
		// on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		assets = activity.getAssets();
		// At most 20 sounds can play at once; the last argument is the sample-rate quality, where
		// 0 is the default.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	public final Music newMusic(String path) {
		AndroidMusic androidMusic = null;
		try {
			AssetFileDescriptor assetfd = this.assets.openFd(path);
			androidMusic = new AndroidMusic(this, assetfd);
		} catch (IOException ioexception) {
			String msg = "Unable to load music - " + path;
		}
		return androidMusic;
	}

	public final void setMusic(Music m) {
		// The previous track is stopped before it is replaced, so it does not keep playing under
		// the new one.
		if (this.music != null) {
			this.music.stop();
			this.music = null;
		}
		this.music = m;
		if (this.music != null) {
			this.music.setVolume();
			this.music.setLooping();
			// With music disabled the track is configured but stays silent until
			// setMusicEnabled(true) plays it.
			if (musicEnabled) {
				this.music.play();
			}
		}

	}

	public final void playSound(Sound s) {
		// A null sound, such as the result of a failed newSound, is ignored.
		if ((s != null) && (soundEnabled))
			s.play();
	}

	public final void setSoundEnabled(boolean b) {
		soundEnabled = b;
	}

	public final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public final Sound newSound(String path) {
		AndroidSound androidSound = null;
		try {
			AssetFileDescriptor assetFd = this.assets.openFd(path);
			// Priority 0; the returned id is what AndroidSound later plays and unloads.
			int id = this.soundPool.load(assetFd, 0);
			androidSound = new AndroidSound(this, id, path);
			assetFd.close();
		} catch (IOException ioexception) {
			String msg = "Unable to load sound - " + path;
		}
		return androidSound;
	}

	public final void setMusicEnabled(boolean b) {
		// Setting the same value returns early, so play is not restarted and stop is not repeated.
		if (musicEnabled == b)
			return;
		if (music != null)
			if (b)
				music.play();
			else
				music.stop();
		musicEnabled = b;
	}

	public final boolean isMusicEnabled() {
		return musicEnabled;
	}

	public final void resumeMusic() {
		// Only acts when music is enabled, because a disabled track was already stopped by
		// setMusicEnabled.
		if ((musicEnabled) && (music != null))
			music.play();
	}

	public final void pauseMusic() {
		if ((musicEnabled) && (music != null))
			music.pause();
	}

	public final void dispose() {
		// Stops the current track and clears it through setMusic.
		setMusic(null);
	}
}
