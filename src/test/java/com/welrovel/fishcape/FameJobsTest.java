/*
 * Drives the game through GameHost after seeding shared preferences, then checks three things.
 * First, the hall of fame dialog: its local score rows, award title colours, and the leaderboard
 * view types as the sign button toggles. Second, that an award earned in the mimic game is
 * toasted, kept across a restart and reported. Third, that signing in and out works from the menu,
 * the dialog and the result screen, and that an arcade result reaches the all-time list. Static
 * flags are reset before each test so one test's state does not leak into the next.
 */
package com.welrovel.fishcape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 11 (hall of fame), 12 (awards) and 13 (sign in and out). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GpuShadow.class, GameHost.GlThread.class })
public class FameJobsTest {
	// All six leaderboard lists; assertLeaderboardRows expects every one of them to show the same
	// sequence of row view types.
	static final int[] LEADERBOARDS = { R.id.listArcadeDaily, R.id.listArcadeWeekly,
			R.id.listArcadeAllTime, R.id.listMimicDaily, R.id.listMimicWeekly, R.id.listMimicAllTime };

	// Statics outlive each activity within the process, so they are cleared before every test; a
	// null QuestScene.pages makes quest progress reload from this test's preferences.
	@Before
	public void resetStatics() {
		GameScreen.musicEnabledFlag = false;
		GameScreen.soundEnabledFlag = false;
		QuestScene.pages = null;
	}

	@Test
	public void hallOfFameListsLocalScoresLeaderboardsAndAwards() {
		Context app = RuntimeEnvironment.getApplication();
		// Only slots 0 and 1 are set. The test expects a ten-row table whose unset rows have empty
		// score text, with numbers formatted by the default locale's NumberFormat.
		app.getSharedPreferences("scores", Context.MODE_MULTI_PROCESS).edit().putLong("score0", 900)
				.putLong("date0", System.currentTimeMillis()).putLong("score1", 400).commit();
		// Only award 3 is marked earned, so its title should be black while unearned award 0 stays
		// grey (0xFF808080).
		app.getSharedPreferences("awd", Context.MODE_MULTI_PROCESS).edit().putBoolean("awd_3", true).commit();
		GameHost host = new GameHost();
		host.frames(30);
		// World (7.5, 3) maps to pixel (32 * 7.5, 32 * (24 - 3)) = (240, 672), the menu button
		// that opens the hall of fame.
		host.tapWorld(7.5f, 3);
		FameDialog fame = (FameDialog) host.dialog();

		AdapterView<?> local = fame.findViewById(R.id.listArcade);
		assertEquals(10, local.getAdapter().getCount());
		assertEquals("#1 " + NumberFormat.getInstance().format(900), row(local, 0, R.id.index) + " " + row(local, 0, R.id.score));
		assertEquals(NumberFormat.getInstance().format(400), row(local, 1, R.id.score));
		assertEquals("", row(local, 2, R.id.score));

		AdapterView<?> awards = fame.findViewById(R.id.listAward);
		assertEquals(23, awards.getAdapter().getCount());
		assertEquals(Color.BLACK, titleColour(awards, 3));
		assertEquals(0xFF808080, titleColour(awards, 0));
		TypedValue background = new TypedValue();
		fame.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
		// Black earned titles are only readable if the dialog theme's background is light, so its
		// luminance must exceed 0.5.
		assertTrue("dark titles on a light dialog", Color.luminance(background.data) > 0.5f);

		Button sign = fame.findViewById(R.id.gplus);
		assertEquals("Sign in", sign.getText().toString());
		// Signed out, each list holds a single row of view type 2; signing in replaces it with
		// four rows.
		assertLeaderboardRows(fame, 2);
		sign.performClick();
		assertEquals("Sign out", sign.getText().toString());
		// Signed in: "my circle" and "public" headers, each over an empty row (nothing submitted).
		assertLeaderboardRows(fame, 0, 3, 0, 3);
		sign.performClick();
		assertEquals("Sign in", sign.getText().toString());
		assertLeaderboardRows(fame, 2);

		// The menu button closes the dialog, after which dialog() returns null because the latest
		// dialog is no longer showing.
		fame.findViewById(R.id.menu).performClick();
		assertNull(host.dialog());
	}

	@Test
	public void awardEarnedInPlayIsToastedKeptAndSentOnceSignedIn() {
		GameHost host = new GameHost();
		host.frames(30);
		host.tapWorld(10.5f, 3);
		CreditsScreen about = host.untilScreen(CreditsScreen.class);
		host.frames(45);
		// The mimic game's first round: feed the fish five times, then repeat the one-tile sequence.
		for (int i = 0; i < 5; i++) {
			host.tapWorld(about.cursor.position.x, about.cursor.position.y);
			host.frames(20);
		}
		// Waits up to 900 frames for phase 2, the player's turn, after the one-tile sequence has
		// been shown.
		for (int i = 0; i < 900 && about.phase != 2; i++)
			host.frame();
		// tape[0] indexes the first tile of the shown sequence, so tapping it repeats round one
		// correctly and earns award 18.
		Stone tile = about.tiles[about.tape[0]];
		host.tapWorld(tile.position.x, tile.position.y);
		String name = host.game.getResources().getStringArray(R.array.awards)[18];
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(name, ((TextView) toast.findViewById(R.id.name)).getText().toString());

		// A full pause, stop and destroy followed by a new host proves the award was saved rather
		// than held only in memory.
		host.pause();
		host.controller.stop().destroy();
		host = new GameHost();
		host.frames(30);
		assertTrue(host.game.gameScene.awardManager.awards[18].obtained);
		host.tapWorld(12.5f, 22);
		List<String> unlocked = new ArrayList<String>();
		host.game.gameHelper.c().a((status, buffer) -> {
			for (int i = 0; i < buffer.a(); i++)
				if (buffer.b(i).c() == 0)
					unlocked.add(buffer.b(i).a());
		});
		// After the tap at world (12.5, 22), pixel (400, 64), exactly one id, "awd_18", must be
		// collected, so nothing else was reported.
		assertEquals(Arrays.asList("awd_18"), unlocked);
	}

	@Test
	public void signInAndOutFromMenuHallOfFameAndResultScreen() {
		// Every quest level cleared: the arcade is open.
		RuntimeEnvironment.getApplication().getSharedPreferences("quest1", Context.MODE_MULTI_PROCESS)
				.edit().putInt("unlocked", 66).commit();
		GameHost host = new GameHost();
		host.frames(30);
		MapScreen map = (MapScreen) host.screen();
		host.tapWorld(12.5f, 22);
		assertTrue(host.game.gameHelper.o);
		// Zero with a zero delta means the menu's sign-in button is fully hidden while signed in;
		// after signing out it must animate back above zero.
		assertEquals("menu button hidden", 0, map.signInButton.motion.value, 0);

		host.tapWorld(7.5f, 3);
		Button sign = host.dialog().findViewById(R.id.gplus);
		assertEquals("Sign out", sign.getText().toString());
		sign.performClick();
		host.frames(30);
		assertFalse(host.game.gameHelper.o);
		assertTrue("menu button back", map.signInButton.motion.value > 0);
		host.dialog().findViewById(R.id.menu).performClick();

		host.tapWorld(7.5f, 9);
		host.untilScreen(LevelScreen.class);
		host.dialog().findViewById(R.id.menu).performClick();
		// Nobody moves, so rows drop until the board fills; 3000 frames bounds the wait for
		// ResultScreen.
		for (int i = 0; i < 3000 && !(host.screen() instanceof ResultScreen); i++)
			host.frame();
		long score = ((ResultScreen) host.screen()).score;
		host.frames(30);
		host.tapWorld(12.5f, 22);
		assertTrue(host.game.gameHelper.o);

		// The result was sent to the arcade leaderboard, which the hall of fame lists.
		host.tapWorld(3, 3);
		host.untilScreen(MapScreen.class);
		host.tapWorld(7.5f, 3);
		AdapterView<?> allTime = host.dialog().findViewById(R.id.listArcadeAllTime);
		// Signed in, row 0 of each list is a header, so the submitted score is expected at
		// position 1, as a string.
		assertEquals(String.valueOf(score), ((LeaderboardEntry) allTime.getAdapter().getItem(1)).score);
	}

	private static void assertLeaderboardRows(FameDialog fame, int... types) {
		for (int id : LEADERBOARDS) {
			Adapter list = ((AdapterView<?>) fame.findViewById(id)).getAdapter();
			int[] shown = new int[list.getCount()];
			for (int i = 0; i < shown.length; i++)
				shown[i] = list.getItemViewType(i);
			// Comparing the arrays' string forms also checks the row count, and a failure message
			// shows both sequences.
			assertEquals(Arrays.toString(types), Arrays.toString(shown));
		}
	}

	private static String row(AdapterView<?> list, int position, int id) {
		// A null convertView makes the adapter build a fresh row for each call, so no recycled
		// view's text leaks in.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int titleColour(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getCurrentTextColor();
	}
}
