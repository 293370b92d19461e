/*
 * Returns a selected stone to its column: after its listener is cleared and its state reset, it is
 * inserted at position 0. An insert result of -1 recycles the stone; otherwise it is reported as
 * added and given the flash handler.
 */
package com.welrovel.fishcape;

final class PieceSettleHandler implements SelectionListener {
    final BoardScreen owner;

    PieceSettleHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        Stone stone = (Stone) body;
        stone.clearListener();
        stone.resetState();
        SlotList col = this.owner.columns[stone.column];
        if (col.insert(stone, 0) == -1) {
            this.owner.screen.recycleFish(stone);
        } else {
            this.owner.onTileAdded(stone);
            stone.setListener(this.owner.flashHandler, 1);
        }
    }
}
