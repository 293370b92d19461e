/*
 * Holds a start time in nanoseconds, taken at construction, and a counter starting at zero.
 */
package com.welrovel.game.impl;

public final class Stopwatch {
	public long startTime = System.nanoTime();
	public int count = 0;
}
