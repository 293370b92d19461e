package com.welrovel.fishcape;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local scores kept in the preferences "scores": the arcade table (best first, shown by
 * ArcadeScoreAdapter as #1..#10, a zero score marks an empty slot) and the mimic best score
 * (-1 while none is stored). Changes are written by saveIfChanged.
 */
public final class ScoreStore {

	/**
	 * Arcade scores, highest first.
	 */
	public final long[] scores = new long[10];

	/**
	 * The date of each arcade score in epoch milliseconds, 0 for an empty slot.
	 */
	public final long[] dates = new long[10];

	final Context context;

	long bestScore;

	boolean changed = false;

	com.google.a.a.a helper;

	/**
	 * The mimic leaderboard, as FameDialog loads it.
	 */
	static final String MIMIC_BOARD = "CgkIhcKEu4IDEAIQGg";

	ScoreStore(Context context, GameScreen screen) {
		this.context = context;
		final SharedPreferences preferences = context.getSharedPreferences(
				"scores", Context.MODE_MULTI_PROCESS);
		for (int i = 0; i < scores.length; ++i) {
			scores[i] = preferences.getLong("score" + i, 0);
			dates[i] = preferences.getLong("date" + i, 0);
		}
		bestScore = preferences.getLong("mimic", -1);
	}

	/**
	 * Gets the mimic best score.
	 * 
	 * @return The best score, or -1 when none is stored.
	 */
	public final long getBestScore() {
		return bestScore;
	}

	/**
	 * Submits a mimic score; it is kept if it beats the best score, and sent to the mimic
	 * leaderboard while signed in.
	 */
	public final void submitScore(long score) {
		if (score > bestScore) {
			bestScore = score;
			changed = true;
		}
		if (helper != null) {
			com.google.android.gms.games.c gamesClient = helper.c();
			if (gamesClient.a.e())
				gamesClient.b(MIMIC_BOARD, score);
		}
	}

	/**
	 * Inserts an arcade score into the local table, after the equal ones, dated now. ResultScreen
	 * sends it to the arcade leaderboard.
	 * 
	 * @return The score's place in the table (0 is #1), or -1 if it is not positive or lower than
	 *         every score in a full table.
	 */
	public final int addArcadeScore(long score) {
		int place = 0;
		while (place < scores.length && scores[place] >= score)
			++place;
		if (score <= 0 || place == scores.length)
			return -1;
		System.arraycopy(scores, place, scores, place + 1, scores.length - place - 1);
		System.arraycopy(dates, place, dates, place + 1, dates.length - place - 1);
		scores[place] = score;
		dates[place] = System.currentTimeMillis();
		changed = true;
		return place;
	}

	/**
	 * Sets the sign-in helper, or null once signed out.
	 */
	public final void setGameHelper(com.google.a.a.a helper) {
		this.helper = helper;
	}

	public final void saveIfChanged() {
		if (!changed)
			return;
		final SharedPreferences.Editor edit = context.getSharedPreferences(
				"scores", Context.MODE_MULTI_PROCESS).edit();
		for (int i = 0; i < scores.length; ++i) {
			edit.putLong("score" + i, scores[i]);
			edit.putLong("date" + i, dates[i]);
		}
		edit.putLong("mimic", bestScore);
		edit.commit();
		changed = false;
	}
}
