/*
 * Halts a selected body by zeroing its velocity, then asks the board for state 2.
 */
package com.welrovel.fishcape;

final class PieceIdleHandler implements SelectionListener {
    final BoardScreen owner;

    PieceIdleHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        body.velocity.set(0.0F, 0.0F);
        this.owner.requestState(2);
    }
}
