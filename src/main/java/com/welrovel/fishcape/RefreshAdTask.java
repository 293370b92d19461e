package com.welrovel.fishcape;

/**
 * Posted by MapScreen after a back button tap; calls d on the helper.
 */
final class RefreshAdTask
	implements Runnable
{
	final MapScreen owner;

	RefreshAdTask(MapScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		com.google.a.a.a helper = ((SMGActivity)this.owner.glGame).gameHelper;
		helper.d();
	}
}
