/*
 * Handles a selected stone by acting on its in-bounds 3x3 neighbourhood and then discarding the
 * stone. Type-zero neighbours are detached and given a timed effect, and type-two neighbours with
 * slot 0 have a hold time above 0.1 cut to 0.1. The stone is then removed from its column. A stone
 * with a negative row skips the neighbourhood and the removal, but it still gets row -2, a burst
 * and the immediate action.
 */
package com.welrovel.fishcape;

final class ExplosionHandler implements SelectionListener {
    final BoardScreen owner;

    ExplosionHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        Stone stone = (Stone) body;
        if (stone.row >= 0) {
            this.owner.setBackgroundTiming(7, 0.05F, 0.2F, 0.05F);
            this.owner.glGame.getAudio().playSound(GameScreen.popSounds[3]);
            for (int ci = stone.column - 1; ci <= stone.column + 1; ci++) {
                if (ci >= 0 && ci < this.owner.columns.length) {
                    SlotList col = this.owner.columns[ci];
                    for (int ri = stone.row - 1; ri <= stone.row + 1; ri++) {
                        // Rows are bounded by the column's count rather than a fixed height, so
                        // slots past the last filled one are never looked up.
                        if (ri >= 0 && ri < col.count) {
                            Stone t = col.find(ri, true);
                            // The stone itself sits inside its own neighbourhood, so it is
                            // excluded here and removed separately after the scan.
                            if (t != null && t != stone) {
                                if (t.isTypeZero()) {
                                    this.owner.detachTile(t);
                                    // Uses the rules' stun time, or 5 when rules is null.
                                    t.startTimedEffect(this.owner.rules == null ? 5.0F : this.owner.rules.stunTime, this.owner);
                                } else if (t.isTypeTwo() && t.owner.slot == 0 && t.holdTime > 0.1F) {
                                    t.holdTime = 0.1F;
                                }
                            }
                        }
                    }
                }
            }

            this.owner.columns[stone.column].remove(stone);
        }

        // Row -2 also makes WhirlpoolEffect drop the stone from its list.
        stone.row = -2;
        this.owner.screen.backgroundLayer.spawnBurst(stone.position.x, stone.position.y);
        this.owner.applyTileActionNow(stone, -2);
    }
}
