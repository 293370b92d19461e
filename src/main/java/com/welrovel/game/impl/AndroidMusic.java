/*
 * Wraps a MediaPlayer for one music asset with two byte states: preparedState (0 unprepared, 1
 * preparing, 2 prepared) and playState (0 stopped, 1 paused, 2 playing). play prepares
 * asynchronously on first use and onPrepared starts playback if play is still wanted; stop resets
 * to unprepared, so the next play prepares again. State changes happen under the instance lock
 * because onPrepared and onCompletion arrive as player callbacks.
 */
package com.welrovel.game.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.welrovel.game.Music;

public final class AndroidMusic implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, Music {
	MediaPlayer player;
	byte preparedState;
	final AndroidAudio audio;
	byte playState;

	public AndroidMusic(AndroidAudio audio, AssetFileDescriptor assetFd) {
		this.audio = audio;
		this.preparedState = 0;
		this.playState = 0;
		this.player = new MediaPlayer();
		try {
			this.player.setDataSource(assetFd.getFileDescriptor(),
					assetFd.getStartOffset(), assetFd.getLength());
			this.player.setOnCompletionListener(this);
			this.player.setOnPreparedListener(this);
		} catch (Exception e) {
			// Any setup error is rethrown as an unchecked exception, so the IOException handler in
			// newMusic does not catch it.
			throw new RuntimeException("music init failed");
		}
	}

	public final void play() {
		// Already playing: nothing to do.
		if (playState == 2) {
			return;
		}
		try {
			synchronized (this) {
				playState = 2;
				// First play after creation or after stop: prepare in the background and let
				// onPrepared start it.
				if (preparedState == 0){
					preparedState = 1;
					player.prepareAsync();
				} else if (preparedState == 2){
					player.start();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		synchronized (this) {
			this.playState = 0;
			// A stopped MediaPlayer must be prepared again before start, so preparedState goes
			// back to 0; if it is still preparing, only playState is cleared and onPrepared will
			// not start it.
			if (this.preparedState == 2) {
				this.preparedState = 0;
				this.player.stop();
			}
		}
	}

	public final void pause() {
		if (playState == 2) {
			synchronized (this) {
				playState = 1;
				// A player still preparing can't pause; onPrepared then leaves it unstarted.
				if (preparedState == 2)
					player.pause();
			}
		}
	}

	public final void setLooping() {
		player.setLooping(true);
	}

	public final void setVolume() {
		// Half volume on both channels.
		player.setVolume(0.5f, 0.5f);
	}

	public final void dispose() {
		// stop resets preparedState only when prepared; this also clears it while preparing,
		// before the player is released.
		if (playState != 0) {
			stop();
			preparedState = 0;
		}
		player.release();
	}

	public final void onCompletion(MediaPlayer player) {
		synchronized (this) {
			// A finished track returns to stopped while staying prepared, so a later play calls
			// start directly.
			playState = 0;
		}
	}

	public final void onPrepared(MediaPlayer player) {
		synchronized (this) {
			preparedState = 2;
			// Starts only if play is still wanted; a pause or stop during preparation leaves the
			// player idle.
			if (playState == 2)
				player.start();
		}
	}
}
