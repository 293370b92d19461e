package com.welrovel.fishcape;

import android.content.SharedPreferences;

/**
 * Award data.
 */
public class Award {

	/**
	 * The award ID.
	 */
	public final String id;

	/**
	 * The award key.
	 */
	public final String key;

	/**
	 * The award name index.
	 */
	public final int nameIndex;

	/**
	 * The award icon resource ID.
	 */
	public final int iconRes;

	/**
	 * Is the award obtained?
	 */
	public boolean obtained;

	/**
	 * Has the progress for the award been started.
	 */
	protected boolean started = false;

	/**
	 * Creates an award.
	 * 
	 * @param id
	 *            The award ID.
	 * @param name
	 *            Name index of the award.
	 * @param iconRes
	 *            The award icon.
	 * @param key
	 *            The award key.
	 */
	Award(String id, int name, int iconRes, String key) {
		this.id = id;
		nameIndex = name;
		this.iconRes = iconRes;
		obtained = false;
		this.key = key;
	}

	/**
	 * Returns 1 once a positive increment has happened, otherwise 0.
	 */
	int getProgress() {
		return started ? 1 : 0;
	}

	void save(SharedPreferences.Editor editor) {
		// Only awards started in this session write their entry, so untouched awards keep whatever
		// is already stored.
		if (started) {
			editor.putBoolean(id, obtained);
		}
	}

	void load(SharedPreferences preferences) {
		// A missing entry reads as not obtained. started stays false after loading.
		obtained = preferences.getBoolean(id, false);
	}

	void award(com.google.android.gms.games.c gamesClient, int delta) {
		if (!obtained) {
			// Unlocks remotely only when this call makes the award obtained with a positive delta.
			if (increment(delta) && delta > 0)
				gamesClient.a(key);
		}
	}

	void sync(com.google.android.gms.games.c gamesClient, com.google.android.gms.games.a.a achievement) {

		if (obtained) {
			// If the award is obtained locally but the remote entry is missing or its c() is
			// nonzero, the unlock is sent again.
			if ((achievement == null) || (achievement.c() != 0))
				gamesClient.a(key);
		} else {
			// A remote c() of 0 is adopted as obtained. A local obtained is never cleared here.
			if (achievement != null)
				if (achievement.c() == 0)
					obtained = true;
		}

	}

	boolean increment(int delta) {
		if (obtained)
			return false;
		// A zero or negative delta changes nothing and returns false.
		if (delta > 0) {
			obtained = true;
			started = true;
		}
		return obtained;
	}

}
