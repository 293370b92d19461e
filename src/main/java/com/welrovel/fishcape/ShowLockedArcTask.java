/*
 * Asks the game to show dialog 2 when MapScreen's badged right net is tapped.
 */
package com.welrovel.fishcape;

final class ShowLockedArcTask
	implements Runnable
{
	final MapScreen owner;

	ShowLockedArcTask(MapScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		this.owner.glGame.showDialog(2);
	}
}
