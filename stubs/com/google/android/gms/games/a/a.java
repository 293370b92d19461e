/* STAND-IN for the Play games achievement (obfuscated name kept); the real service can't be had here. */
package com.google.android.gms.games.a;

public final class a {
	final String id;
	/** 0 unlocked, 1 revealed. */
	public int state = 1;
	public int currentSteps;
	/** The stand-in has no achievement definitions, so no total is known. */
	public int totalSteps;

	public a(String id) {
		this.id = id;
	}

	/** Achievement id. */
	public String a() {
		return id;
	}

	/** Total steps. */
	public int b() {
		return totalSteps;
	}

	/** State: 0 unlocked. */
	public int c() {
		return state;
	}

	/** Current steps. */
	public int d() {
		return currentSteps;
	}
}
