package com.welrovel.fishcape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.StringReader;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Quest jobs (GUIDE jobs 3, 4, 6, 7, 14, 16 and the board parts of 17 and 18) through SMGActivity,
 * with GameHost playing the device; then the board rules they rest on. World points as in the
 * README (a 480x800 surface: px = 32x, py = 32(24 - y)).
 * Level 1 (q/1/1.fsl): column 0 holds a glowing t0, a t0 and a glowing t5 (top to bottom),
 * columns 1 and 2 a t5 each, column 3 a t0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GpuShadow.class, GameHost.GlThread.class })
public class QuestJobsTest {

	@Before
	public void newProcess() {
		// Quest progress and selection are statics read from prefs once per process.
		QuestScene.pages = null;
		QuestScene.selectedWorld = QuestScene.selectedLevel = -1;
	}

	@Test
	public void menuOpensQuestSceneAndLevelOneFromItsFile() throws Exception {
		GameHost host = new GameHost();
		host.frames(30);
		host.tapWorld(7.5f, 13);
		host.frames(15);
		assertTrue(host.screen() instanceof QuestScene);
		// Level 2 is locked: a tap on it does nothing.
		host.tapWorld(7.5f, 18);
		host.frames(30);
		assertTrue(host.screen() instanceof QuestScene);
		assertFalse(((QuestScene) host.screen()).inputLocked);

		host.tapWorld(3.5f, 18);
		host.frames(30);
		LevelScene level = (LevelScene) host.screen();
		assertEquals(1, level.worldIndex);
		assertEquals(1, level.levelIndex);
		assertEquals(4, level.moveLimit);
		assertEquals(2, level.silverMoveLimit);
		assertEquals(9, level.scoreGoal);
		assertEquals("3 1 1 1 0 0 0", GameHost.counts(level));
		assertTrue(level.columns[0].items[0].isPulsing());
		assertFalse(level.columns[0].items[1].isPulsing());
		assertTrue(level.columns[0].items[2].isPulsing());
		assertSame(GameScreen.fishTypes[5], level.columns[1].items[0].owner);
		// The first quest level shows the quest help once (job 14).
		assertTrue(host.dialog() instanceof QuestHelpDialog);
		host.click(R.id.menu);
		assertNull(host.dialog());
		assertEquals(1, prefs(host, "settings").getInt("questFirstTime", 0));

		// A level file may hold another tag before its cols block.
		Method parseLevel = LevelScene.class.getDeclaredMethod("parseLevel", XmlPullParser.class);
		parseLevel.setAccessible(true);
		XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
		xml.setInput(new StringReader("<level m0=\"4\"><tip/><cols><col c=\"6\"><rows><row t=\"2\"/></rows></col></cols></level>"));
		parseLevel.invoke(level, xml);
		assertEquals("3 1 1 1 0 0 1", GameHost.counts(level));
	}

	@Test
	public void dragMovesAFishAndAGlowingGroupClearsAndScores() {
		GameHost host = new GameHost();
		LevelScene level = host.openLevel(3.5f, 18);
		// The glowing t0 on top of column 0 is held in place: the move is refused and costs none.
		host.dragWorld(1.5f, 21, 3.5f, 19);
		assertEquals("3 1 1 1 0 0 0", GameHost.counts(level));
		assertEquals(0, level.releasedCount);

		// The glowing t5 goes under the t5 of column 1: t5 x3 clear, 1 x 3 x 1 points.
		host.dragWorld(1.5f, 17, 3.5f, 19);
		host.frames(15);
		assertEquals("2 0 0 1 0 0 0", GameHost.counts(level));
		assertEquals(3, level.totalScore);
		assertEquals(1, level.releasedCount);
		assertEquals(3, level.movesCounter.displayValue);
	}

	@Test
	public void levelEndSavesWinsAndRunsOutLossesToTheResult() {
		GameHost host = new GameHost();
		LevelScene level = host.openLevel(3.5f, 18);
		winLevelOne(host, level);
		// The t0 group clears, column 0 closes up, then the t5 group clears with multiplier 2.
		assertEquals(9, level.totalScore);
		assertEquals(3, level.starCount);
		SharedPreferences quest = prefs(host, "quest1");
		assertEquals(9, quest.getLong("level1", 0));
		assertEquals(1, quest.getInt("level1_moves", 0));
		assertEquals(3, quest.getInt("level1_stars", 0));
		assertEquals(2, quest.getInt("unlocked", 0));

		// Replay (centre button when a next level exists).
		host.tapWorld(7.5f, 3);
		host.frames(30);
		assertSame(level, host.screen());
		assertEquals(1, level.levelIndex);
		assertEquals(0, level.releasedCount);
		assertEquals("3 1 1 1 0 0 0", GameHost.counts(level));

		// Lost: four moves of the t0 in column 3 and back, no match; the bonus run-out empties the
		// board, then the result shows; nothing is saved.
		for (int i = 0; i < 2; i++) {
			host.dragWorld(7.5f, 21, 9.5f, 21);
			host.dragWorld(9.5f, 21, 7.5f, 21);
		}
		host.frames(5);
		assertEquals(3, level.phase);
		host.until(600, () -> host.screen() instanceof LevelResultScene);
		assertEquals(0, level.starCount);
		assertEquals(1, quest.getInt("level1_moves", 0));
		assertEquals(3, quest.getInt("level1_stars", 0));

		// Home -> QuestScene; level 1 won again, then next -> level 2.
		host.frames(30);
		host.tapWorld(3, 3);
		host.frames(30);
		assertTrue(host.screen() instanceof QuestScene);
		host.tapWorld(3.5f, 18);
		host.frames(30);
		level = (LevelScene) host.screen();
		winLevelOne(host, level);
		host.tapWorld(12, 3);
		host.frames(30);
		assertSame(level, host.screen());
		assertEquals(2, level.levelIndex);
		assertEquals(0, level.mode);
	}

	@Test
	public void pauseMenuResumesRestartsLeavesAndTogglesAudio() {
		GameHost host = new GameHost();
		LevelScene level = host.openLevel(3.5f, 18);
		// Back key (job 18), then resume.
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, level.mode);
		host.tapWorld(12, 7);
		assertEquals(0, level.mode);

		// Menu key; its sound and music toggles.
		host.key(KeyEvent.KEYCODE_MENU);
		assertEquals(1, level.mode);
		host.tapWorld(2, 3);
		assertFalse(host.game.getAudio().isSoundEnabled());
		assertFalse(prefs(host, "settings").getBoolean("soundEnabled", true));
		host.tapWorld(4.5f, 3);
		assertFalse(host.game.getAudio().isMusicEnabled());
		assertFalse(prefs(host, "settings").getBoolean("musicEnabled", true));
		host.tapWorld(2, 3);
		assertTrue(host.game.getAudio().isSoundEnabled());
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, level.mode);

		// HUD pause button, then restart undoes the move.
		host.dragWorld(7.5f, 21, 9.5f, 21);
		assertEquals(1, level.releasedCount);
		host.tapWorld(13.75f, 23);
		assertEquals(1, level.mode);
		host.tapWorld(7.5f, 7);
		assertEquals(0, level.mode);
		assertEquals(0, level.releasedCount);
		assertEquals("3 1 1 1 0 0 0", GameHost.counts(level));

		// App pause opens the menu (job 17); after resume it is still open; leave -> QuestScene.
		host.pause();
		assertEquals(1, level.mode);
		host.controller.resume();
		host.surface();
		assertSame(level, host.screen());
		assertEquals(1, level.mode);
		host.tapWorld(3, 7);
		host.frames(15);
		assertTrue(host.screen() instanceof QuestScene);
	}

	@Test
	public void questHelpButtonAndTipMarkerOpenTheirDialogs() {
		// Levels 1-10 open from an earlier session, so the first tip marker is reached.
		RuntimeEnvironment.getApplication().getSharedPreferences("quest1", 0).edit().putInt("unlocked", 10)
				.commit();
		GameHost host = new GameHost();
		host.frames(30);
		host.tapWorld(7.5f, 13);
		host.frames(15);
		host.tapWorld(7.5f, 6);
		assertTrue(host.dialog() instanceof MessageDialog);
		assertEquals(host.game.getResources().getStringArray(R.array.arr_quest1_tips)[0],
				((TextView) host.dialog().findViewById(R.id.msg)).getText().toString());
		host.click(R.id.menu);
		assertNull(host.dialog());

		host.tapWorld(13, 22);
		assertTrue(host.dialog() instanceof QuestHelpDialog);
	}

	@Test
	public void progressSurvivesARestart() {
		GameHost host = new GameHost();
		winLevelOne(host, host.openLevel(3.5f, 18));
		host.pause();
		host.controller.stop().destroy();
		newProcess();

		host = new GameHost();
		host.frames(30);
		host.tapWorld(7.5f, 13);
		host.frames(15);
		assertEquals(3, QuestScene.pages[0].starsPerLevel[0]);
		host.tapWorld(7.5f, 18);
		host.frames(30);
		assertEquals(2, ((LevelScene) host.screen()).levelIndex);
	}

	@Test
	public void onlyAGroupWithAGlowingFishClears() {
		GameHost host = new GameHost();
		LevelScene level = host.openLevel(3.5f, 18);
		// Three plain t2 in column 6 stay.
		for (int i = 0; i < 3; i++)
			level.spawnTile(2, 0, 0, 6, true);
		host.frames(60);
		assertEquals(3, level.columns[6].count);
		assertEquals(0, level.totalScore);
		// A glowing t2 beside them: all four clear, 1 x 4 x 1 points.
		level.spawnTile(2, 1, 0, 5, true);
		host.frames(60);
		assertEquals(0, level.columns[5].count + level.columns[6].count);
		assertEquals(4, level.totalScore);
	}

	/** A braked move that ends at rest (a launch does) starts no squash: its listener hears once. */
	@Test
	public void brakedMoveEndingAtRestSelectsOnce() {
		Body body = new Body();
		int[] calls = new int[1];
		body.setListener((sender, id) -> calls[0]++, 1);
		body.launch(3, 4, 0.5f);
		body.brake();
		for (int i = 0; i < 30; i++)
			body.update(1 / 30f);
		assertEquals(1, calls[0]);
		assertEquals(0, body.bounceState);
	}

	/** One move: the t0 of column 3 under the t0s of column 0 sets off both groups. */
	private static void winLevelOne(GameHost host, LevelScene level) {
		host.dragWorld(7.5f, 21, 3.5f, 19);
		host.until(600, () -> host.screen() instanceof LevelResultScene);
		assertEquals(1, level.releasedCount);
		host.frames(45);
	}

	private static SharedPreferences prefs(GameHost host, String name) {
		return host.game.getSharedPreferences(name, 0);
	}
}
