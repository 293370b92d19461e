package com.welrovel.fishcape;

/**
 * Adds to the ad cooldown and shows an interstitial once the cooldown is large enough.
 * Parent: Runnable
 */
final class InterstitialTask implements Runnable {

    final BaseMenuScreen owner;
    private final SMGActivity activity;

    InterstitialTask(BaseMenuScreen owner, SMGActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseMenuScreen.addAdTime(3);
        // The cooldown resets only when showInterstitial returns true; otherwise it keeps growing
        // and the next task retries.
        if (BaseMenuScreen.adCooldown > 29 && this.activity.showInterstitial()) {
            BaseMenuScreen.adCooldown = 0;
        }
    }
}
