package com.welrovel.fishcape;

/**
 * The stone clears its reference before calling, so onDone may start another move.
 */
public interface StoneDoneListener {
	/**
	 * Called when the movement of a stone ends.
	 * 
	 * @param stone
	 *            The target stone.
	 */
	void onDone(Stone stone);
}
