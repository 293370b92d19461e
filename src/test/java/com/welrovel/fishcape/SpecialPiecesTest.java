package com.welrovel.fishcape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * GUIDE job 5, the special pieces, on quest boards read from their level files, through
 * SMGActivity with GameHost playing the device: bomb (q/1/10.fsl), scatter bomb and timed bomb
 * (12), whirlpool (23), pressuring wanderer (17), eating wanderer (13), reel (7). Column c centre
 * x = 2c + 1.5, row r centre y = 21 - 2r; level cells on the quest map where QuestScene lays
 * them, the map scrolled to the row after the last level played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GpuShadow.class, GameHost.GlThread.class })
public class SpecialPiecesTest {

	@Before
	public void newProcess() {
		// Quest progress is static and read from prefs once per process; levels 1-12 are open.
		QuestScene.pages = null;
		QuestScene.selectedWorld = QuestScene.selectedLevel = -1;
		RuntimeEnvironment.getApplication().getSharedPreferences("quest1", 0).edit().putInt("unlocked", 12)
				.commit();
	}

	@Test
	public void bombClearsItsBlockScatterBombPressuresAndTimedBombStuns() {
		GameHost host = new GameHost();
		// Level 10: the bomb sits in column 1 between a glowing t5 and a t5.
		LevelScene level10 = host.openLevel(3.5f, 2);
		assertEquals(10, level10.levelIndex);
		assertEquals("1 3 1 3 1 0 0", GameHost.counts(level10));
		assertSame(GameScreen.actorTypes[3], level10.columns[1].items[1].owner);
		// Dragged into column 2 and released: the 3x3 block around it goes, 7 stones, 7 points.
		host.dragWorld(3.5f, 19, 5.5f, 19);
		assertEquals("1 0 0 0 1 0 0", GameHost.counts(level10));
		assertEquals(7, level10.totalScore);
		assertEquals(1, level10.releasedCount);
		// Two stones that can't match: the bonus run-out ends the level; home, then level 12
		// (the map comes back scrolled two units to level 10's row).
		host.until(600, () -> host.screen() instanceof LevelResultScene);
		host.frames(45);
		host.tapWorld(3, 3);
		host.frames(15);
		LevelScene level12 = host.openLevel(11.5f, 4);
		assertEquals(12, level12.levelIndex);
		assertEquals("1 0 0 2 3 1 1", GameHost.counts(level12));

		// The scatter bomb of column 0, dropped into column 2, removes itself (1 point) and sends
		// wanderers onto its occupied neighbours: column 3's top t4 now glows.
		assertSame(GameScreen.actorTypes[4], level12.columns[0].items[0].owner);
		assertFalse(level12.columns[3].items[0].isPulsing());
		host.dragWorld(1.5f, 21, 5.5f, 21);
		host.frames(30);
		assertEquals("0 0 0 2 3 1 1", GameHost.counts(level12));
		assertEquals(1, level12.totalScore);
		assertTrue(level12.columns[3].items[0].isPulsing());

		// The timed bomb on top of column 4 goes off 30 s after the level began and stuns the
		// fish around it, not those further away.
		assertSame(GameScreen.actorTypes[6], level12.columns[4].items[0].owner);
		host.until(1000, () -> level12.columns[4].count == 2);
		assertEquals(4101, level12.columns[3].items[0].state);
		assertEquals(4101, level12.columns[3].items[1].state);
		assertEquals(4101, level12.columns[4].items[0].state);
		assertEquals(4101, level12.columns[5].items[0].state);
		assertNotEquals(4101, level12.columns[4].items[1].state);
		assertNotEquals(4101, level12.columns[6].items[0].state);
	}

	@Test
	public void whirlpoolWanderersAndReelWorkWhenTouched() {
		// Levels 1-23 open, level 23 last played: the map opens scrolled to its row.
		RuntimeEnvironment.getApplication().getSharedPreferences("quest1", 0).edit().putInt("unlocked", 23)
				.commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("quest", 0).edit().putInt("sel_world", 1)
				.putInt("sel_level", 23).commit();
		GameHost host = new GameHost();
		// Level 23: eight fish and the whirlpool on top of column 6. It leaves at the touch, holds
		// input with its pending action and sucks every fish in, 1 point each: level won.
		LevelScene level23 = host.openLevel(7.5f, 4);
		assertEquals(23, level23.levelIndex);
		assertSame(GameScreen.actorTypes[5], level23.columns[6].items[0].owner);
		assertEquals(8, fish(level23));
		down(host, 6);
		assertTrue(level23.pendingAction instanceof WhirlpoolEffect);
		assertEquals(0, level23.columns[6].count);
		up(host, 6);
		host.until(600, () -> level23.pendingAction == null);
		assertEquals("0 0 0 0 0 0 0", GameHost.counts(level23));
		assertEquals(8, level23.totalScore);
		host.until(300, () -> host.screen() instanceof LevelResultScene);
		host.frames(45);
		host.tapWorld(3, 3);
		host.frames(15);

		// Level 17 (map at level 23's row): the pressuring wanderer on top of column 6 leaves its
		// cell at the touch and flies to a fish; the first dull fish it reaches glows (and may
		// clear at once with the fish around it).
		LevelScene level17 = host.openLevel(7.5f, 16);
		assertEquals(17, level17.levelIndex);
		assertSame(GameScreen.actorTypes[2], level17.columns[6].items[0].owner);
		List<Stone> dull = new ArrayList<>();
		for (SlotList column : level17.columns)
			for (int i = 0; i < column.count; i++)
				if (column.items[i].isTypeZero() && !column.items[i].isPulsing())
					dull.add(column.items[i]);
		assertEquals(7, dull.size());
		down(host, 6);
		assertEquals(3, level17.columns[6].count);
		assertNull(level17.pendingAction);
		up(host, 6);
		host.until(120, () -> dull.stream().filter(Stone::isPulsing).count() == 1);
		leave(host);

		// Level 13 (map at level 17's row): the eating wanderer on top of column 6 leaves its
		// cell, slides to a fish and eats it, 1 point.
		LevelScene level13 = host.openLevel(3.5f, 8);
		assertEquals(13, level13.levelIndex);
		assertSame(GameScreen.actorTypes[1], level13.columns[6].items[0].owner);
		assertEquals(10, fish(level13));
		down(host, 6);
		assertEquals(1, level13.columns[6].count);
		up(host, 6);
		host.until(60, () -> level13.totalScore > 0);
		assertEquals(1, level13.totalScore);
		assertEquals(9, fish(level13));
		leave(host);

		// Level 7 (map at level 13's row): the reel of column 2 spins (input held by its pending
		// action), turns into one fish kind and blasts every fish of that kind, 1 point each.
		LevelScene level7 = host.openLevel(3.5f, 16);
		assertEquals(7, level7.levelIndex);
		Stone reel = level7.columns[2].items[0];
		assertSame(GameScreen.actorTypes[0], reel.owner);
		assertEquals(6, fish(level7));
		down(host, 2);
		assertTrue(level7.pendingAction instanceof MatchBlastEffect);
		up(host, 2);
		host.until(300, () -> reel.owner.kind == 0);
		Actor landed = reel.owner;
		host.until(300, () -> level7.pendingAction == null);
		host.frames(30);
		assertEquals(0, level7.columns[2].count);
		assertEquals(7 - fish(level7), level7.totalScore);
		for (SlotList column : level7.columns)
			for (int i = 0; i < column.count; i++)
				assertNotEquals(landed, column.items[i].owner);
	}

	/** Pause menu (back key) -> leave -> QuestScene. */
	private static void leave(GameHost host) {
		host.key(KeyEvent.KEYCODE_BACK);
		host.tapWorld(3, 7);
		host.frames(15);
	}

	/** Touch down on the top cell of column c. */
	private static void down(GameHost host, int c) {
		host.touch(MotionEvent.ACTION_DOWN, 32 * (2 * c + 1.5f), 32 * 3);
		host.frame();
	}

	private static void up(GameHost host, int c) {
		host.touch(MotionEvent.ACTION_UP, 32 * (2 * c + 1.5f), 32 * 3);
		host.frame();
	}

	private static int fish(BoardScreen board) {
		int n = 0;
		for (SlotList column : board.columns)
			for (int i = 0; i < column.count; i++)
				n += column.items[i].isTypeZero() ? 1 : 0;
		return n;
	}
}
