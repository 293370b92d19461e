package com.welrovel.fishcape;

/**
 * Shows dialog 1 of the owner's activity.
 * Parent: Runnable
 */
final class ShowResultFameTask implements Runnable {

    final BaseMenuScreen owner;

    ShowResultFameTask(BaseMenuScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Posted from BaseMenuScreen.update when the fame button is pressed.
        this.owner.glGame.showDialog(1);
    }
}
