package com.welrovel.fishcape;

import com.welrovel.game.TrackingPool;

final class BubblePool extends TrackingPool {
	final SkyBackground owner;

	BubblePool(SkyBackground background) {
		// The 10 matches the cap on live bubbles checked in SkyBackground.update.
		super(10);
		this.owner = background;
	}

	@Override
	public final Object newObject() {
		return new Bubble(this.owner);
	}
}
