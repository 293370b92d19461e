package com.welrovel.fishcape;

/**
 * Hands the helper button press to the activity's game helper.
 * Parent: Runnable
 */
final class AdDisplayTask implements Runnable {

    final BaseMenuScreen owner;

    AdDisplayTask(BaseMenuScreen owner) {
        this.owner = owner;
    }

    /**
     * Posted from BaseMenuScreen.update after the helper button is pressed and kicked.
     */
    @Override
    public final void run() {
        ((SMGActivity) this.owner.glGame).gameHelper.d();
    }
}
