package com.welrovel.fishcape;

/**
 * Restarts the selected Slot's bobbing tweens from time zero. The selection must be a Slot.
 */
final class BobbingRestart implements SelectionListener {
	@Override
	public final void onSelected(Body sel, int hovering)
	{
		GameScreen.startBobbing((Slot)sel, 0);
	}
	
}
