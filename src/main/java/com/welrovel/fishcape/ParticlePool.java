package com.welrovel.fishcape;

import com.welrovel.game.TrackingPool;

/**
 * Pool of TimedSprite particles for WhirlpoolEffect, built with 300.
 */
final class ParticlePool extends TrackingPool {
    final WhirlpoolEffect owner;

    ParticlePool(WhirlpoolEffect e) {
        super(300);
        this.owner = e;
    }

    @Override
    public Object newObject() {
        return new TimedSprite();
    }
}
