/*
 * Keeps the game's awards locally and mirrors them to a games client when one is connected. The
 * constructor loads each award's saved state from the "awd" preferences. reportProgress hands
 * progress to the award together with the client's gamesClient, or, with no usable client,
 * increments it locally and posts an AwardToast through the handler. connect stores the helper
 * and, when gamesClient.a.e() returns true, passes this manager to gamesClient.a. The a(int,
 * buffer) callback then matches returned entries to awards by key and lets each award sync.
 */
package com.welrovel.fishcape;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;

import java.util.HashMap;
import java.util.Map;

public class AwardManager implements com.google.android.gms.games.a.c {

	/**
	 * Indexed by the index that reportProgress and getAwardName take; an award is matched in
	 * a(int, buffer) only when its key equals achievement.a() of an entry.
	 */
	public final Award[] awards;

	final Context context;
	final Handler handler;
	final LayoutInflater inflater;

	public final int nameArrayRes;

	public final int descArrayRes;

	public String[] awardDescriptions;

	public String[] awardNames;

	/**
	 * Gets the name of the award.
	 * 
	 * @param index
	 *            The index of the award.
	 * @return The name of the award.
	 */
	public final String getAwardName(int index) {
		// Loads the string array on first use and caches it; the award's nameIndex, not the raw
		// index, selects the string.
		if (awardNames == null)
			awardNames = context.getResources().getStringArray(nameArrayRes);
		return awardNames[awards[index].nameIndex];
	}

	/**
	 * Creates the manager over the game's award table: one award per index that reportProgress
	 * takes, named by the same index in R.array.awards and R.array.awards_desc.
	 */
	public AwardManager(Context context, Handler handler) {
		// Each entry reuses its id as its key, so the preference key read by load and the key
		// matched in a(int, buffer) are the same string.
		this(context, new Award[] {
				new Award("awd_0", 0, R.drawable.awd_0, "awd_0"),
				new Award("awd_1", 1, R.drawable.awd_1, "awd_1"),
				new Award("awd_2", 2, R.drawable.awd_2, "awd_2"),
				new Award("awd_3", 3, R.drawable.awd_3, "awd_3"),
				new Award("awd_4", 4, R.drawable.awd_4, "awd_4"),
				new Award("awd_5", 5, R.drawable.awd_5, "awd_5"),
				new Award("awd_6", 6, R.drawable.awd_6, "awd_6"),
				new Award("awd_7", 7, R.drawable.awd_7, "awd_7"),
				new Award("awd_8", 8, R.drawable.awd_8, "awd_8"),
				new Award("awd_9", 9, R.drawable.awd_9, "awd_9"),
				new Award("awd_10", 10, R.drawable.awd_10, "awd_10"),
				new Award("awd_11", 11, R.drawable.awd_11, "awd_11"),
				new Award("awd_12", 12, R.drawable.awd_12, "awd_12"),
				new Award("awd_13", 13, R.drawable.awd_13, "awd_13"),
				new Award("awd_14", 14, R.drawable.awd_14, "awd_14"),
				new Award("awd_15", 15, R.drawable.awd_15, "awd_15"),
				new Award("awd_16", 16, R.drawable.awd_16, "awd_16"),
				new Award("awd_17", 17, R.drawable.awd_17, "awd_17"),
				new Award("awd_18", 18, R.drawable.awd_18, "awd_18"),
				new Award("awd_19", 19, R.drawable.awd_19, "awd_19"),
				new Award("awd_20", 20, R.drawable.awd_20, "awd_20"),
				new Award("awd_21", 21, R.drawable.awd_21, "awd_21"),
				new Award("awd_22", 22, R.drawable.awd_22, "awd_22") }, handler);
	}

	public AwardManager(Context context, Award[] awards, Handler handler) {
		this.context = context;
		this.awards = awards;
		this.handler = handler;
		
		nameArrayRes = R.array.awards;
		descArrayRes = R.array.awards_desc;
		
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int awardCount = awards.length;
		// All awards read the same "awd" file; Award.load defaults to not obtained, so with no
		// saved data every award starts unobtained.
		final SharedPreferences preferences = context.getSharedPreferences(
				"awd", Context.MODE_MULTI_PROCESS);
		for (int i = 0; i < awardCount; ++i) {
			this.awards[i].load(preferences);
		}

	}

	boolean connected = false;

	/**
	 * Null until connect gets a helper; while null, reportProgress keeps progress local and a(int,
	 * buffer) returns at once.
	 */
	com.google.a.a.a client;

	/**
	 * Reports award progress.
	 * 
	 * @param index
	 *            The award index.
	 * @param delta
	 *            Change in the progress.
	 */
	final void reportProgress(int index, int delta) {
		// When gamesClient.a.e() is true, the award's own award method handles the delta and no
		// toast is posted here.
		if (client != null) {
			com.google.android.gms.games.c gamesClient = client.c();
			if (gamesClient.a.e()) {
				awards[index].award(gamesClient, delta);
				return;
			}
		}
		// increment returns true only on the call that makes the award obtained, so the toast
		// posts once. ProgressAward with target 10 and currValue 8 turns true on delta 3 (8 + 3 =
		// 11).
		if (awards[index].increment(delta)) {
			awards[index].obtained = true;
			handler.post(new AwardToast(this, index));
		}
	}


	@Override
	public final void a(int statusCode, com.google.android.gms.games.a.b buffer) {

		// A nonzero status or a missing client drops the result and leaves local state as it was.
		if (statusCode != 0 || client == null) {
			return;
		}

		com.google.android.gms.games.c gamesClient = client.c();

		// A duplicate achievement.a() keeps the last entry; awards with no entry get null, which
		// sync handles.
		Map<String, com.google.android.gms.games.a.a> achievements = new HashMap<String, com.google.android.gms.games.a.a>();
		int count = buffer.a();
		for (int i = 0; i < count; ++i) {
			com.google.android.gms.games.a.a achievement = buffer.b(i);
			achievements.put(achievement.a(), achievement);
		}

		int numAwards = awards.length;
		for (int i = 0; i < numAwards; ++i) {
			Award award = awards[i];
			com.google.android.gms.games.a.a achievement = achievements.get(award.key);
			award.sync(gamesClient, achievement);
		}

	}

	/**
	 * Sets the GPGS client.
	 */
	public final void connect(com.google.a.a.a helper) {
		client = helper;
		// Reset first, so a null helper or a false gamesClient.a.e() leaves connected false.
		connected = false;
		if (client != null) {
			com.google.android.gms.games.c gamesClient = client.c();
			if (gamesClient.a.e()) {
				connected = true;
				gamesClient.a(this);
			}
		}
	}
}
