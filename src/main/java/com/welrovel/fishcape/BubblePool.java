/*
 * Pools Bubble objects with capacity from the owner's maxBubbles, creating each new one bound to
 * that SkyBackground.
 */
package com.welrovel.fishcape;

import com.welrovel.game.TrackingPool;

final class BubblePool extends TrackingPool {
	final SkyBackground owner;

	BubblePool(SkyBackground background) {
		super(background.maxBubbles);
		this.owner = background;
	}

	@Override
	public final Object newObject() {
		return new Bubble(this.owner);
	}
}
