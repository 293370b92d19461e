/* STAND-IN for the Play games leaderboard score (obfuscated name kept); the real service can't be had here. */
package com.google.android.gms.games.b;

import android.net.Uri;

public final class b {
	final String score;
	final String rank;
	final String name;
	final Uri icon;

	public b(String score, String rank, String name, Uri icon) {
		this.score = score;
		this.rank = rank;
		this.name = name;
		this.icon = icon;
	}

	/** Display score. */
	public String c() {
		return score;
	}

	/** Display rank. */
	public String d() {
		return rank;
	}

	/** Player's display name. */
	public String g() {
		return name;
	}

	/** Player's icon. */
	public Uri h() {
		return icon;
	}
}
