/*
 * STAND-IN for the Play games sign-in helper (obfuscated name kept as the callers spell it); the
 * real service can't be had here. A sign-in the user starts with d() succeeds at once against the
 * local games client stand-in and tells the listeners b(); sign-out (done field by field by the
 * caller) clears it.
 */
package com.google.a.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;

public final class a {
	/** Signed in. */
	public boolean o;
	/** Sign-in state object; the stand-in keeps none. */
	public Object l;
	/** Sign-in flags, cleared on sign-out. */
	public boolean j;
	public boolean m;
	/** The second (social) client; the stand-in has none, so it stays null. */
	public com.google.android.gms.games.c d;
	/** The games client. */
	public com.google.android.gms.games.c c = new com.google.android.gms.games.c();
	/** The registered listeners. */
	public HashSet<b> v = new HashSet<b>();

	public a(Activity activity) {
	}

	/** Registers a listener. */
	public void a(b listener) {
		v.add(listener);
	}

	/** Unregisters a listener. */
	public void b(b listener) {
		v.remove(listener);
	}

	/** The games client, never null. */
	public com.google.android.gms.games.c c() {
		return c;
	}

	/** Begins the user's sign-in: signs in and tells every listener. */
	public void d() {
		c.a.connect();
		o = true;
		for (b listener : new ArrayList<b>(v))
			listener.b();
	}

	/** Progress indicator on or off; the stand-in shows none. */
	public void a(boolean show) {
	}

	/** Drops the connections, with the reason code. */
	public void a(int reason) {
		c.a.c();
	}
}
