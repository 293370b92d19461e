package com.welrovel.fishcape;

/**
 * Posted by MapScreen after a sign-in button tap; calls d on the helper.
 */
final class MapSignInTask
	implements Runnable
{
	final MapScreen owner;

	MapSignInTask(MapScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		((SMGActivity)this.owner.glGame).gameHelper.d();
	}
}
