/*
 * STAND-IN for the Play games sign-in helper's listener (obfuscated name kept as the callers
 * spell it); the real library can't be had here.
 */
package com.google.a.a;

/** a(): sign-in failed; b(): sign-in succeeded; c(): signed out. */
public interface b {
	void a();

	void b();

	void c();
}
