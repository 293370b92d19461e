package com.welrovel.fishcape;

/**
 * Hands the sign-in button press to the activity's game helper.
 * Parent: Runnable
 */
final class ResultSignInTask implements Runnable {

    final BaseMenuScreen owner;

    ResultSignInTask(BaseMenuScreen owner) {
        this.owner = owner;
    }

    /**
     * Posted from BaseMenuScreen.update after the sign-in button is pressed and kicked.
     */
    @Override
    public final void run() {
        ((SMGActivity) this.owner.glGame).gameHelper.d();
    }
}
