/*
 * Relays each selection callback from the pointer sprite to its owner's launchPointer, which
 * relaunches the pointer for another lap.
 */
package com.welrovel.fishcape;

final class ChallengeTickHandler implements SelectionListener {
    final ChallengeScreen owner;

    ChallengeTickHandler(ChallengeScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelected(Body body, int index) {
        this.owner.launchPointer();
    }
}
