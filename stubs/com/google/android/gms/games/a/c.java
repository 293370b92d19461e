/* STAND-IN for the Play games achievements-loaded listener (obfuscated name kept); the real service can't be had here. */
package com.google.android.gms.games.a;

public interface c {
	void a(int statusCode, b buffer);
}
