package com.welrovel.fishcape;

/**
 * Called once the stone is back in state 16; state holds the stone's previous state.
 */
public interface StoneEffectListener {
	/**
	 * Called when a timed effect of a stone ends.
	 * 
	 * @param stone
	 *            The target stone.
	 * @param state
	 *            The state of the effect that ended.
	 * @param args
	 *            The argument given when the effect was started.
	 */
	void onEffectEnd(Stone stone, int state, int args) ;
}
