/*
 * Handles a selected stone by acting on the stone already at its row, according to the moving
 * stone's owner slot, 1 or 2. The stone then either moves on to another column or is finished with
 * action -4. With slot 1 it moves with chance (layer - 1)/layer. With slot 2 it moves while layer
 * exceeds 1. In board phase 3 the stone is finished at once.
 */
package com.welrovel.fishcape;

final class PieceSlideHandler implements SelectionListener {
    final BoardScreen owner;

    PieceSlideHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        Stone stone = (Stone) body;
        if (this.owner.phase != 3) {
            SlotList col = this.owner.columns[stone.column];
            Stone prev = col.find(stone.row, true);
            if (stone.owner.slot == 1) {
                if (prev != null && !this.owner.settleTile(prev)) {
                    col.remove(prev);
                    this.owner.applyTileActionNow(prev, -2);
                    this.owner.addChainScore(1, 0);
                    this.owner.requestState(2);
                }

                // nextInt needs a layer above 0. A layer of 1 always yields 0, so the stone stops.
                // For example, layer 4 tries a move with chance 3/4 and first drops to 2.
                if (GameScreen.random.nextInt(stone.layer) != 0) {
                    if (stone.layer > 2) {
                        stone.layer >>= 1;
                    }

                    if (this.owner.moveToRandomColumn(stone, false)) {
                        return;
                    }
                }
            } else if (stone.owner.slot == 2) {
                if (prev != null) {
                    if (!this.owner.settleTile(prev)) {
                        // Flag bit 1 marks a stone already hit, so each stone costs the slider 2
                        // layers only once.
                        if ((prev.flags & 1) == 0) {
                            this.owner.glGame.getAudio().playSound(GameScreen.pullSound);
                            stone.layer -= 2;
                            prev.flags |= 1;
                            this.owner.requestState(2);
                        }
                    }
                }

                if (stone.layer > 1 && this.owner.moveToRandomColumn(stone, true)) {
                    return;
                }
            }
        }

        this.owner.applyTileActionNow(stone, -4);
    }
}
