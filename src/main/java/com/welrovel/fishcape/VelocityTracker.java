/*
 * Estimates each pointer's velocity as its total displacement since its last type 0 event divided
 * by the time since then. Time is the sum of advanceTime calls, so events within one frame share a
 * timestamp. Types 1 and 2 add to the sums; computeVelocities turns them into velocities.
 */
package com.welrovel.fishcape;

import com.welrovel.game.TouchEvent;

public final class VelocityTracker  {
	protected float time = 0;

	private static final class PointerSample {
		float lastX, lastY, lastTime;
		float sumX, sumY, duration;
		float velocityY = 0, velocityX = 0;
	}

	/**
	 * Indexed by pointerId, so ids must be below 20.
	 */
	protected PointerSample[] pointers = new PointerSample[20];

	public VelocityTracker() { }

	public final void computeVelocities() {
		for (int i = pointers.length - 1; i >= 0; i--) {
			final PointerSample sample = pointers[i];
			if (sample != null) {
				// Example: a press at x 100, then moves to 130 and 160 at times 0.1 and 0.2, give
				// sumX 60 over 0.2, or 300 per second. A duration of 0 yields infinity, or NaN
				// when the sum is also 0.
				sample.velocityX = sample.sumX / sample.duration;
				sample.velocityY = sample.sumY / sample.duration;
			}
		}
	}

	public final void advanceTime(float dtSeconds) {
		time += dtSeconds;
	}

	public final void addMovement(TouchEvent te) {
		PointerSample sample = pointers[te.pointerId];
		if (sample == null) {
			sample = new PointerSample();
			pointers[te.pointerId] = sample;                
		}

		switch (te.type) {
		case 0:
			sample.lastX = te.x;
			sample.lastY = te.y;
			sample.lastTime = time;
			sample.duration = sample.sumX = sample.sumY = 0;
			break;

		case 1:
		case 2:
			sample.duration += (time - sample.lastTime);
			sample.sumX += (te.x - sample.lastX);
			sample.sumY += (te.y - sample.lastY);
			sample.lastX = te.x;
			sample.lastY = te.y;
			sample.lastTime = time;
		}
	}

	/**
	 * Only pointer 0 is read, and it must have had an event, otherwise its slot is null.
	 */
	public final float getXVelocity() { return pointers[0].velocityX; }
	public final float getYVelocity() { return pointers[0].velocityY; }

}
