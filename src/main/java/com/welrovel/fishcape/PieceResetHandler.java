/*
 * Halts a selected body, switches its listener to the board's flash handler with argument 1, and
 * requests board state 2.
 */
package com.welrovel.fishcape;

final class PieceResetHandler implements SelectionListener {
    final BoardScreen owner;

    PieceResetHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        body.setListener(this.owner.flashHandler, 1);
        body.velocity.set(0.0F, 0.0F);
        this.owner.requestState(2);
    }
}
