/*
 * STAND-IN for the Play games client (obfuscated name kept as the callers spell it); the real
 * service can't be had here. It keeps achievements and leaderboard scores locally: unlocks and
 * increments are recorded and loaded back, submitted scores are kept and loaded.
 */
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class c {
	/** The connection to the games service. */
	public static final class Connection {
		volatile boolean connected;

		/** Connects (the stand-in service is always reachable). */
		public void connect() {
			connected = true;
		}

		/** Connected. */
		public boolean e() {
			return connected;
		}

		/** Disconnects. */
		public void c() {
			connected = false;
		}

		/** Signs out; the helper tells its own listeners. */
		public void a(com.google.a.a.a helper) {
			connected = false;
		}
	}

	/** The player's name on leaderboards. */
	static final String PLAYER = "You";

	public final Connection a = new Connection();

	final Map<String, com.google.android.gms.games.a.a> achievements = new LinkedHashMap<String, com.google.android.gms.games.a.a>();
	/** Submitted scores by leaderboard id: {score, time in ms}. */
	final Map<String, List<long[]>> scores = new LinkedHashMap<String, List<long[]>>();

	com.google.android.gms.games.a.a achievement(String id) {
		com.google.android.gms.games.a.a achievement = achievements.get(id);
		if (achievement == null) {
			achievement = new com.google.android.gms.games.a.a(id);
			achievements.put(id, achievement);
		}
		return achievement;
	}

	/** Unlocks an achievement. */
	public synchronized void a(String achievementId) {
		achievement(achievementId).state = 0;
	}

	/** Adds steps to an incremental achievement. */
	public synchronized void a(String achievementId, int steps) {
		achievement(achievementId).currentSteps += steps;
	}

	/** Loads the recorded achievements: listener.a(status 0, buffer). */
	public void a(com.google.android.gms.games.a.c listener) {
		com.google.android.gms.games.a.b buffer;
		synchronized (this) {
			buffer = new com.google.android.gms.games.a.b(new ArrayList<com.google.android.gms.games.a.a>(achievements.values()));
		}
		listener.a(0, buffer);
	}

	/** Submits a score to a leaderboard. */
	public synchronized void b(String leaderboardId, long score) {
		List<long[]> list = scores.get(leaderboardId);
		if (list == null) {
			list = new ArrayList<long[]>();
			scores.put(leaderboardId, list);
		}
		list.add(new long[] { score, System.currentTimeMillis() });
	}

	/**
	 * Loads a leaderboard: the player's best score in the time span (0 daily, 1 weekly, 2 all
	 * time). The player is the only one here, so the social (1) and public (0) collections hold
	 * the same entry.
	 */
	public void a(com.google.android.gms.games.b.d listener, String leaderboardId, int timeSpan, int collection) {
		long since = timeSpan == 0 ? System.currentTimeMillis() - 86400000L
				: timeSpan == 1 ? System.currentTimeMillis() - 7 * 86400000L : Long.MIN_VALUE;
		long[] best = null;
		synchronized (this) {
			List<long[]> list = scores.get(leaderboardId);
			if (list != null)
				for (long[] entry : list)
					if (entry[1] >= since && (best == null || entry[0] > best[0]))
						best = entry;
		}
		List<com.google.android.gms.games.b.b> entries = new ArrayList<com.google.android.gms.games.b.b>();
		if (best != null)
			entries.add(new com.google.android.gms.games.b.b(String.valueOf(best[0]), "1", PLAYER, null));
		listener.a(new com.google.android.gms.games.b.a(), new com.google.android.gms.games.b.c(entries));
	}
}
