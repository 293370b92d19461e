/*
 * Asks the game to show dialog 1 when MapScreen's fame button gets touch result 2.
 */
package com.welrovel.fishcape;

final class ShowMapFameTask
	implements Runnable
{
	final MapScreen owner;

	ShowMapFameTask(MapScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		this.owner.glGame.showDialog(1);
	}
}
