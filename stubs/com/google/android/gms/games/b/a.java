/* STAND-IN for the Play games leaderboard buffer (obfuscated name kept); the real service can't be had here. */
package com.google.android.gms.games.b;

public final class a {
	/** Closes the buffer; the stand-in holds nothing to free. */
	public void b() {
	}
}
