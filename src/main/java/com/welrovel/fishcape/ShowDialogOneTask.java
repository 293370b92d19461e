package com.welrovel.fishcape;

/**
 * Posted by MapScreen to the game's handler; opens dialog 1 when run.
 */
final class ShowDialogOneTask
	implements Runnable
{
	final MapScreen owner;

	ShowDialogOneTask(MapScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		this.owner.glGame.showDialog(1);
	}
}
