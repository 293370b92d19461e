/* STAND-IN for the Play games achievement buffer (obfuscated name kept); the real service can't be had here. */
package com.google.android.gms.games.a;

import java.util.List;

public final class b {
	final List<a> achievements;

	public b(List<a> achievements) {
		this.achievements = achievements;
	}

	/** Count. */
	public int a() {
		return achievements.size();
	}

	/** The achievement at index. */
	public a b(int index) {
		return achievements.get(index);
	}
}
