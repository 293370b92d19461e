/*
 * Turns each item of a loaded score result into a LeaderboardEntry appended to the list given at
 * construction, then asks the adapter to redraw.
 */
package com.welrovel.fishcape;

import java.util.ArrayList;

final class ScoreLoader implements com.google.android.gms.games.b.d {

	final LeaderboardAdapter owner;

	final ArrayList tag;
	boolean ready;

	ScoreLoader(LeaderboardAdapter adapter, ArrayList list) {
		owner = adapter;
		tag = list;
		ready = true;
	}

	// This callback is invoked when the loading task is complete to display
	// the result.
	@Override
	public final void a(com.google.android.gms.games.b.a data, com.google.android.gms.games.b.c scores) {
		final int count = scores.a();
		// Entries are appended, so rows already in the list stay ahead of them.
		for (int index = 0; index < count; ++index) {
			final com.google.android.gms.games.b.b score = scores.b(index);
			final LeaderboardEntry entry = new LeaderboardEntry();
			entry.iconUri = score.h();
			entry.name = score.g();
			entry.score = score.c();
			entry.rank = score.d();
			tag.add(entry);
		}
		data.b();
		scores.b();
		ready = true;
		// Runs last, after every entry is added.
		owner.notifyDataSetChanged();
	}
}
