package com.welrovel.fishcape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 9 (lessons) and 10 (about and the mimic game), played through GameHost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GpuShadow.class, GameHost.GlThread.class })
public class LessonJobsTest {

	/** Quest progress is loaded once per process: each test starts from its own prefs. */
	@Before
	@After
	public void freshQuestProgress() {
		QuestScene.pages = null;
	}

	@Test
	public void lessonsFromMenuAndShortLessonFromTutorialDialog() {
		// All quest levels cleared, so the arcade net is open.
		RuntimeEnvironment.getApplication().getSharedPreferences("quest1", Context.MODE_MULTI_PROCESS)
				.edit().putInt("unlocked", 66).commit();
		GameHost host = new GameHost();
		host.frames(30);
		host.tapWorld(13, 3);
		host.frames(20);
		playLesson(host, 13);

		host.frames(30);
		host.tapWorld(7.5f, 9);
		host.frames(20);
		assertTrue(host.screen() instanceof LevelScreen);
		host.dialog().findViewById(R.id.tutorial).performClick();
		host.frames(20);
		assertNull(host.dialog());
		playLesson(host, 5);
	}

	/**
	 * Intro stages go on with Next; a practice stage is played as its pointer hint shows. Levels 0
	 * and 1 go on by themselves once the match clears, later ones show Retry and Next after the
	 * chain. Home on the finish goes back to the menu.
	 */
	private static void playLesson(GameHost host, int stages) {
		ChallengeScreen lesson = (ChallengeScreen) host.screen();
		assertEquals(stages, lesson.stageCount);
		for (int s = 0; s < stages - 1; s++) {
			assertEquals(s, lesson.stage);
			if (s % 2 == 1) {
				host.dragWorld(lesson.fromPos.x, lesson.fromPos.y, lesson.toPos.x, lesson.toPos.y);
				host.frames(60);
				if (s < 4) {
					assertEquals(s + 1, lesson.stage);
					continue;
				}
				assertEquals(1, lesson.centerButton.motion.getTarget(), 0);
			}
			host.tapWorld(7.5f, 4); // Next
		}
		assertEquals(stages - 1, lesson.stage);
		// A chain on the finish board lays out no practice board and shows no Next.
		lesson.onEvent(2);
		assertEquals(-1, lesson.selectedIndex);
		assertEquals(0, lesson.nextButton.motion.getTarget(), 0);
		assertEquals(1, lesson.exitButton.motion.getTarget(), 0);
		host.tapWorld(7.5f, 4); // Home
		host.frames(20);
		assertTrue(host.screen() instanceof MapScreen);
	}

	@Test
	public void aboutTextAndMimicBestScoreKept() {
		GameHost host = new GameHost();
		CreditsScreen about = openAbout(host);
		assertArrayEquals(host.game.getResources().getStringArray(R.array.arr_about), about.lines);

		// Two rounds repeated (sequences of 1 and 2 tiles), then a wrong tile: score 2.
		feedFish(host, about);
		for (int round = 1; round <= 2; round++) {
			waitForTurn(host, about);
			assertEquals(round, about.tapeCount);
			for (int k = 0; k < round; k++)
				tapTile(host, about.tape[k]);
		}
		waitForTurn(host, about);
		assertEquals(3, about.tapeCount);
		tapTile(host, (about.tape[0] + 1) % 4);
		host.frames(30);
		assertEquals(2, host.game.gameScene.scoreStore.getBestScore());
		assertEquals("2", about.lines[about.lines.length - 1]);

		// The round ended and a new one starts with the fish; losing at once keeps the best score.
		assertEquals(0, about.phase);
		feedFish(host, about);
		waitForTurn(host, about);
		tapTile(host, (about.tape[0] + 1) % 4);
		host.frames(30);
		assertEquals(2, host.game.gameScene.scoreStore.getBestScore());

		host.pause();
		host.controller.stop().destroy();
		host = new GameHost();
		about = openAbout(host);
		assertEquals(2, host.game.gameScene.scoreStore.getBestScore());
		assertEquals("2", about.lines[about.lines.length - 1]);
		host.tapWorld(2, 22);
		host.frames(20);
		assertTrue(host.screen() instanceof MapScreen);
	}

	private static CreditsScreen openAbout(GameHost host) {
		host.frames(30);
		host.tapWorld(10.5f, 3);
		host.frames(30);
		return (CreditsScreen) host.screen();
	}

	/** Five taps on the fish; it goes on alone until the four tiles come in. */
	private static void feedFish(GameHost host, CreditsScreen about) {
		for (int i = 0; i < 5; i++)
			host.tapWorld(about.cursor.position.x, about.cursor.position.y);
	}

	/** Frames until the shown sequence has played and the player's turn begins. */
	private static void waitForTurn(GameHost host, CreditsScreen about) {
		for (int f = 0; f < 900 && about.phase != 2; f++)
			host.frame();
		assertEquals(2, about.phase);
	}

	private static void tapTile(GameHost host, int tile) {
		host.tapWorld(2.25f + 3.5f * tile, 10);
	}
}
