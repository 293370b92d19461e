package com.welrovel.fishcape;

final class PieceAddHandler implements SelectionListener {
    final BoardScreen owner;

    PieceAddHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        // Sends the stone out through wall 1, the top.
        this.owner.screen.steerFish((Stone) body, 1);
    }
}
