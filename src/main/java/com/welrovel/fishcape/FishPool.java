/*
 * Indexed pool, built with a size argument of 200, whose newObject creates each Stone.
 */
package com.welrovel.fishcape;

final class FishPool extends IndexedPool
{
	final GameScreen owner;
	
	FishPool(final GameScreen owner)
	{
		super(200);
		this.owner = owner;
	}
	
	@Override
	public final Object newObject()
	{
		final Stone fish = new Stone();
		return fish;
	}
}
