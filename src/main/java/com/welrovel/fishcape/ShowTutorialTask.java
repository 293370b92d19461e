package com.welrovel.fishcape;

/**
 * Posted by LevelScreen to the game's handler; opens dialog 3 when run.
 */
final class ShowTutorialTask implements Runnable {
	final LevelScreen owner;

	ShowTutorialTask(LevelScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.glGame.showDialog(3);
	}
}
