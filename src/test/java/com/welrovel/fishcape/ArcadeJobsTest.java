package com.welrovel.fishcape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.Arrays;

/** Jobs 8 (arcade) and 15 (ads), and the purchase results they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GpuShadow.class, GameHost.GlThread.class })
public class ArcadeJobsTest {

	@Before
	public void resetStatics() {
		GameScreen.musicEnabledFlag = false;
		GameScreen.soundEnabledFlag = false;
		QuestScene.pages = null;
		BaseMenuScreen.adCooldown = 0;
		InAppBillingService.reset();
		// The arcade's rows are random: a fixed seed makes each run play the same games.
		GameScreen.random.setSeed(7);
	}

	@Test
	public void arcadeOpensOnceBoughtAndItsScoresReachTheHallOfFame() {
		GameHost host = new GameHost();
		host.frames(30);
		host.tapWorld(7.5f, 9);
		assertTrue(host.dialog() instanceof LockedArcDialog);
		host.click(R.id.unlock);
		assertNull("the unpaid stand-in declines", shadowOf(host.game).getNextStartedActivityForResult());
		host.tapWorld(7.5f, 9);
		assertTrue("still locked", host.dialog() instanceof LockedArcDialog);

		buy(host);
		host.tapWorld(7.5f, 9);
		LevelScreen board = host.untilScreen(LevelScreen.class);
		assertTrue(host.dialog() instanceof TutorialDialog);
		host.click(R.id.menu);

		long first = playToResult(host, board);
		host.tapWorld(12, 3);
		assertSame("replay", board, host.untilScreen(LevelScreen.class));
		assertEquals(0, board.totalScore);
		long second = playToResult(host, board);

		// The result screen's bottom-centre button opens the hall of fame.
		host.tapWorld(7.5f, 3);
		GridView local = host.dialog().findViewById(R.id.listArcade);
		assertEquals(format(Math.max(first, second)), scoreRow(local, 0));
		assertEquals(format(Math.min(first, second)), scoreRow(local, 1));
		assertEquals("", scoreRow(local, 2));
	}

	@Test
	public void adsRunUntilTheArcadeIsOwnedWithAnInterstitialAfterEnoughMenuScreens() {
		GameHost host = new GameHost();
		host.frames(30);
		assertEquals("ownership not confirmed", View.VISIBLE, host.game.banner.getVisibility());
		host.tapWorld(7.5f, 9);
		buy(host);
		assertEquals(View.GONE, host.game.banner.getVisibility());

		host.tapWorld(7.5f, 9);
		LevelScreen board = host.untilScreen(LevelScreen.class);
		host.click(R.id.menu);
		// Each restart from the pause menu counts toward the next interstitial.
		for (int i = 0; i < 15; i++) {
			host.key(KeyEvent.KEYCODE_BACK);
			host.tapWorld(7.5f, 7);
		}
		playToResult(host, board);
		assertEquals("owned: no interstitial", 33, BaseMenuScreen.adCooldown);

		// A new start keeps what was bought.
		host = restart(host);
		assertEquals(View.GONE, host.game.banner.getVisibility());
		host.tapWorld(7.5f, 9);
		host.untilScreen(LevelScreen.class);

		// A new user, whose quest (all levels cleared) opens the arcade but who owns nothing.
		InAppBillingService.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("quest1", 4).edit()
				.putInt("unlocked", 66).commit();
		host = restart(host);
		assertEquals(View.VISIBLE, host.game.banner.getVisibility());
		host.tapWorld(7.5f, 9);
		board = host.untilScreen(LevelScreen.class);
		host.click(R.id.menu);
		playToResult(host, board);
		assertEquals("interstitial shown", 0, BaseMenuScreen.adCooldown);
	}

	@Test
	public void onlyACompletedPurchaseOfTheArcadeUnlocksIt() {
		GameHost host = new GameHost();
		host.frames(30);
		// Cancelled on the buy screen.
		InAppBillingService.grantPurchase("arcade");
		host.tapWorld(7.5f, 9);
		host.click(R.id.unlock);
		IntentForResult cancelled = shadowOf(host.game).getNextStartedActivityForResult();
		shadowOf(host.game).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		// Another item bought.
		InAppBillingService.grantPurchase("coins");
		host.game.billingHelper.launchPurchaseFlow(host.game, "coins", SMGActivity.PURCHASE_REQUEST,
				new PurchaseListener(host.game));
		IntentForResult coins = shadowOf(host.game).getNextStartedActivityForResult();
		// A result for another request is left to the activity.
		assertFalse(host.game.billingHelper.handleActivityResult(1, Activity.RESULT_OK, coins.intent));
		shadowOf(host.game).receiveResult(coins.intent, Activity.RESULT_OK, coins.intent);
		host.frames(5);
		assertFalse(GameScreen.musicEnabledFlag);
		assertEquals(View.VISIBLE, host.game.banner.getVisibility());
		host.tapWorld(7.5f, 9);
		assertTrue("still locked", host.dialog() instanceof LockedArcDialog);
	}

	@Test
	public void arcadeTableKeepsTheTenBestHighestFirstAcrossASave() {
		ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication(), null);
		assertEquals(-1, store.addArcadeScore(0));
		for (int i = 1; i <= 10; i++)
			assertEquals(0, store.addArcadeScore(10 * i));
		assertEquals("below a full table", -1, store.addArcadeScore(5));
		assertEquals("after the equal score", 2, store.addArcadeScore(90));
		store.saveIfChanged();
		long[] kept = new ScoreStore(RuntimeEnvironment.getApplication(), null).scores;
		assertEquals("[100, 90, 90, 80, 70, 60, 50, 40, 30, 20]", Arrays.toString(kept));
	}

	/** Pauses and ends the activity, clears what dies with the process, and starts a new one. */
	private static GameHost restart(GameHost host) {
		host.pause();
		host.controller.stop().destroy();
		GameScreen.musicEnabledFlag = false;
		QuestScene.pages = null;
		GameHost next = new GameHost();
		next.frames(30);
		return next;
	}

	/** From the open LockedArcDialog: the test grants the purchase, the buy screen answers paid. */
	private static void buy(GameHost host) {
		InAppBillingService.grantPurchase("arcade");
		host.click(R.id.unlock);
		IntentForResult buy = shadowOf(host.game).getNextStartedActivityForResult();
		shadowOf(host.game).receiveResult(buy.intent, Activity.RESULT_OK, buy.intent);
		host.frames(5);
	}

	/**
	 * Plays a player who doesn't move: rows drop in until the board is full, the run-out ends the
	 * game on ResultScreen, whose score is the board's. Then 2 s pass on the main looper's clock
	 * too (GameHost's frames leave it still), so the result screen's delayed ad task runs.
	 */
	private static long playToResult(GameHost host, BoardScreen board) {
		for (int i = 0; i < 3000 && !(host.screen() instanceof ResultScreen); i++)
			host.frame();
		ResultScreen result = (ResultScreen) host.screen();
		assertTrue(result.score > 0);
		assertEquals(board.totalScore, result.score);
		for (int i = 0; i < 60; i++) {
			host.frame();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
		return result.score;
	}

	private static String scoreRow(GridView grid, int position) {
		View row = grid.getAdapter().getView(position, null, grid);
		return ((TextView) row.findViewById(R.id.score)).getText().toString();
	}

	private static String format(long score) {
		return NumberFormat.getInstance().format(score);
	}
}
