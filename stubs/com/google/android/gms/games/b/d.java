/* STAND-IN for the Play games scores-loaded listener (obfuscated name kept); the real service can't be had here. */
package com.google.android.gms.games.b;

public interface d {
	void a(a leaderboards, c scores);
}
