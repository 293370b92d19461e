/*
 * Tests the menu and the audio rules under it. Through GameHost it checks: the start map with
 * moving fish, drifting bubbles and the menu track; sound and music toggles saved to the
 * "settings" preferences and restored after a restart; music paused and resumed with the app; and
 * the back key returning to MapScreen from three sub-screens. A final test drives AndroidAudio
 * directly to show that its enabled flags gate each play. Whether music plays is read by
 * reflection from the MediaPlayer inside the AndroidMusic that GameScreen.popSound holds.
 */
package com.welrovel.fishcape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.welrovel.game.Audio;
import com.welrovel.game.Music;
import com.welrovel.game.Sound;
import com.welrovel.game.impl.AndroidAudio;
import com.welrovel.game.impl.AndroidMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The menu's jobs (GUIDE 1, 2, 17, 18) and the audio rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GpuShadow.class, GameHost.GlThread.class })
public class MenuJobsTest {

	@Before
	public void freshAudio() {
		// Loaded tracks are static: null makes this test's GameScreen load its own.
		GameScreen.musicTracks = null;
	}

	/** Whether the track's MediaPlayer is playing (the player is package-private). */
	private static boolean playing(Music music) throws Exception {
		// Reflection on the field name "player"; renaming that field makes getDeclaredField throw
		// and the test fail.
		Field f = AndroidMusic.class.getDeclaredField("player");
		f.setAccessible(true);
		return ((MediaPlayer) f.get(music)).isPlaying();
	}

	@Test
	public void startShowsMapWithSwimmingFishAndMusic() throws Exception {
		GameHost host = new GameHost();
		assertTrue(host.screen() instanceof MapScreen);
		IndexedPool fish = host.game.gameScene.fishPool;
		assertTrue(fish.size() > 0);
		float[] x = new float[fish.size()];
		for (int i = 0; i < x.length; i++)
			x[i] = ((Stone) fish.getUsed(i)).position.x;
		host.frames(5);
		// Any one fish moving is enough; a single fish holding still does not fail the check.
		boolean swam = false;
		for (int i = 0; i < x.length; i++)
			swam |= x[i] != ((Stone) fish.getUsed(i)).position.x;
		assertTrue(swam);
		assertTrue(playing(GameScreen.popSound));

		// The sky's bubbles drift too, the first one in the pool as well; its last phase blends in.
		SkyBackground sky = host.game.gameScene.waterLayer;
		// Bubbles are spawned over time, so up to 300 frames are allowed for the first one before
		// checking that its x changes within one frame.
		host.until(300, () -> sky.bubblePool.size() > 0);
		float bubbleX = ((Bubble) sky.bubblePool.getUsed(0)).position.x;
		host.frames(1);
		assertTrue(bubbleX != ((Bubble) sky.bubblePool.getUsed(0)).position.x);
		// Phase 13 is expected to blend in fully within 70 frames, so the alpha must reach exactly
		// 1.
		sky.setPhase(13);
		host.frames(70);
		assertEquals(1, sky.currentAlpha, 0);
	}

	@Test
	public void audioTogglesAreSavedAndRestored() throws Exception {
		GameHost host = new GameHost();
		host.frames(30);
		// Pixels (64, 672) and (144, 672) hit the sound and music toggles; both start on, so each
		// tap turns one off.
		host.tapWorld(2, 3);
		host.tapWorld(4.5f, 3);
		Audio audio = host.game.getAudio();
		assertFalse(audio.isSoundEnabled());
		assertFalse(audio.isMusicEnabled());
		assertFalse(playing(GameScreen.popSound));
		SharedPreferences settings = host.game.getSharedPreferences("settings", 0);
		// getBoolean defaults to true here, so a false result proves that the toggle wrote the
		// preference.
		assertFalse(settings.getBoolean("soundEnabled", true));
		assertFalse(settings.getBoolean("musicEnabled", true));

		host.pause();
		host.controller.stop().destroy();
		host = new GameHost();
		audio = host.game.getAudio();
		MapScreen map = (MapScreen) host.screen();
		assertFalse(audio.isSoundEnabled());
		assertFalse(audio.isMusicEnabled());
		// After the restart the toggles are still shown even though both are off; only the enabled
		// state is restored.
		assertFalse(map.soundToggle.hidden);
		assertFalse(map.musicToggle.hidden);
		assertFalse(playing(GameScreen.popSound));
		// Music back on starts the menu track.
		host.frames(30);
		host.tapWorld(4.5f, 3);
		assertTrue(audio.isMusicEnabled());
		assertTrue(playing(GameScreen.popSound));
	}

	@Test
	public void appPauseAndResumeOnMenuPauseAndResumeMusic() throws Exception {
		GameHost host = new GameHost();
		MapScreen map = (MapScreen) host.screen();
		assertTrue(playing(GameScreen.popSound));
		// GameHost.pause keeps drawing frames on another thread while the activity pauses, and
		// pausing must stop the menu track.
		host.pause();
		assertFalse(playing(GameScreen.popSound));
		host.controller.resume();
		// Resuming needs a fresh surface, and the same MapScreen instance must come back rather
		// than a new one.
		host.surface();
		assertSame(map, host.screen());
		assertTrue(playing(GameScreen.popSound));
	}

	@Test
	public void backKeyOnEachMenuScreenReturnsToMap() {
		GameHost host = new GameHost();
		// Each button's world point is paired by index with the screen class it opens; the
		// assertion message names that class.
		float[][] buttons = { { 7.5f, 13 }, { 10.5f, 3 }, { 13, 3 } };
		Class<?>[] opened = { QuestScene.class, CreditsScreen.class, ChallengeScreen.class };
		for (int i = 0; i < buttons.length; i++) {
			host.frames(30);
			host.tapWorld(buttons[i][0], buttons[i][1]);
			host.frames(15);
			assertEquals(opened[i], host.screen().getClass());
			host.frames(30);
			host.key(KeyEvent.KEYCODE_BACK);
			host.frames(15);
			assertTrue(opened[i].getSimpleName(), host.screen() instanceof MapScreen);
		}
	}

	/** AndroidAudio: the enabled flags gate every play; missing assets give null. */
	@Test
	public void audioPlaysOnlyWhenEnabled() {
		AndroidAudio audio = new AndroidAudio(Robolectric.buildActivity(Activity.class).get());
		// Assets that do not exist produce null rather than an exception.
		assertNull(audio.newSound("s/none.ogg"));
		assertNull(audio.newMusic("m/none.ogg"));

		int[] plays = new int[2];
		Sound sound = new Sound() {
			public void play() {
				plays[0]++;
			}

			public void dispose() {
			}
		};
		// This play comes before sound is enabled and is not counted; the later null play is
		// ignored without throwing, so only one play counts.
		audio.playSound(sound);
		audio.setSoundEnabled(true);
		audio.playSound(sound);
		audio.playSound(null);
		assertEquals(1, plays[0]);

		Music music = new Music() {
			public void play() {
				plays[1]++;
			}

			public void stop() {
			}

			public void pause() {
			}

			public void setLooping() {
			}

			public void setVolume() {
			}

			public void dispose() {
			}
		};
		audio.setMusic(music);
		// Resuming while music is disabled plays nothing.
		audio.resumeMusic();
		assertEquals(0, plays[1]);
		audio.setMusicEnabled(true);
		// Enabling twice plays the track once, so a second enable of an already enabled flag does
		// not restart it.
		audio.setMusicEnabled(true);
		assertEquals(1, plays[1]);
	}
}
