/*
 * A SoundPool sound id tied to its AndroidAudio; play fires it at full volume and dispose unloads
 * it from the shared pool.
 */
package com.welrovel.game.impl;

import com.welrovel.game.Sound;

public final class AndroidSound implements Sound {
	int soundId;
	final AndroidAudio audio;
	final String fileName;

	public AndroidSound(AndroidAudio audio, int id, String fileName) {
		this.audio = audio;
		this.soundId = id;
		this.fileName = fileName;
	}

	public final void play() {
		// Full left and right volume, priority 0, no loop, normal rate.
		audio.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
		String str = AndroidAudio.TAG;
		String msg = "playing " + fileName;
	}

	public final void dispose() {
		audio.soundPool.unload(this.soundId);
	}
}
