package com.welrovel.fishcape;

final class PieceAddHandler implements SelectionListener {
    final BoardScreen owner;

    PieceAddHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        // Places the stone in the scene with argument 1.
        this.owner.scene.placeStone((Stone) body, 1);
    }
}
