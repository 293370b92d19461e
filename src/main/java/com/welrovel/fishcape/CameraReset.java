package com.welrovel.fishcape;

/**
 * Restarts the selected Slot's camera tweens from time zero. The selection must be a Slot.
 */
final class CameraReset implements SelectionListener {
	@Override
	public final void onSelected(Body sel, int hovering)
	{
		GameScreen.setupCamera((Slot)sel, 0);
	}
	
}
