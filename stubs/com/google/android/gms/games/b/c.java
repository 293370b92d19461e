/* STAND-IN for the Play games leaderboard score buffer (obfuscated name kept); the real service can't be had here. */
package com.google.android.gms.games.b;

import java.util.List;

public final class c {
	final List<b> scores;

	public c(List<b> scores) {
		this.scores = scores;
	}

	/** Count. */
	public int a() {
		return scores.size();
	}

	/** The score at index. */
	public b b(int index) {
		return scores.get(index);
	}

	/** Closes the buffer; the stand-in holds nothing to free. */
	public void b() {
	}
}
