/*
 * Clears the 3x3 block around a selected stone, clamped to columns 0 to 6 and rows 0 to 9, in one
 * of two ways chosen by the stone's owner slot. With slot 67 it plays a sound, spawns a ring and
 * removes every occupied cell at once, giving neighbours a delay based on their offset. With slot
 * 68 it removes only the centre stone and launches a new actor from it toward each other occupied
 * cell, handing those actors to the board's reserve handler. Touched columns are compacted, and
 * the count of removed stones goes to the chain score.
 */
package com.welrovel.fishcape;

final class BombBlastHandler implements SelectionListener {
    final BoardScreen owner;

    BombBlastHandler(BoardScreen b) {
        this.owner = b;
    }

    @Override
    public void onSelected(Body body, int i) {
        Stone stone = (Stone) body;
        int removed = 0;
        int sc = stone.column;
        int sr = stone.row;
        // Example: a stone at column 0, row 9 gives c1 = -1, clamped to 0, and r2 = 10, clamped to
        // 9, so only columns 0 to 1 and rows 8 to 9 are scanned.
        int c1 = sc - 1;
        int c2 = sc + 1;
        int r1 = sr - 1;
        int r2 = sr + 1;
        if (c1 < 0) {
            c1 = 0;
        }

        if (c2 >= 7) {
            c2 = 6;
        }

        if (r1 < 0) {
            r1 = 0;
        }

        if (r2 >= 10) {
            r2 = 9;
        }

        if (stone.owner.slot == 67) {
            this.owner.glGame.getAudio().playSound(GameScreen.pubSound);
            this.owner.setBackgroundTiming(8, 0.05F, 0.2F, 0.05F);
            this.owner.screen.backgroundLayer.spawnRing(stone.position.x, stone.position.y);
            for (int ci = c1; ci <= c2; ci++) {
                SlotList col = this.owner.columns[ci];
                boolean dirty = false;
                for (int ri = r2; ri >= r1; ri--) {
                    boolean nearby;
                    // The centre cell skips the existence check and is always passed to removeAt;
                    // only neighbours are required to hold a stone first.
                    if (ci == sc && ri == sr) {
                        nearby = false;
                    } else {
                        nearby = true;
                    }

                    float elapsed = 0.0F;
                    if (nearby) {
                        if (col.find(ri, true) == null) {
                            continue;
                        }

                        // The delay is the column offset times the row distance from r1 plus one.
                        // For example, ci = sc + 1 and ri = r1 + 1 give 1 × 2 = 2. Cells in the
                        // stone's own column get 0, and cells to its left get a negative value.
                        elapsed = 1.0F * (float) (ci - sc) * (float) (ri - r1 + 1);
                    }

                    Stone t = col.removeAt(ri);
                    // Only a non-null removal counts toward removed and marks the column for
                    // compaction.
                    if (t != null) {
                        this.owner.applyTileAction(t, nearby ? -8 : -2, elapsed);
                        dirty = true;
                        removed++;
                    }
                }

                // Compaction and the state request run at most once per column, after the whole
                // row range has been scanned.
                if (dirty) {
                    col.compact();
                    this.owner.requestState(2);
                }
            }
        } else if (stone.owner.slot == 68) {
            this.owner.glGame.getAudio().playSound(GameScreen.pabSound);
            this.owner.setBackgroundTiming(6, 0.05F, 0.15F, 0.25F);
            this.owner.screen.backgroundLayer.spawnSpread(stone.position.x, stone.position.y);
            for (int ci = c1; ci <= c2; ci++) {
                SlotList col = this.owner.columns[ci];
                boolean dirty = false;
                for (int ri = r2; ri >= r1; ri--) {
                    // Here the centre stone is removed immediately, while every other occupied
                    // cell keeps its stone and only receives a launched actor.
                    if (ci == sc && ri == sr) {
                        Stone t = col.removeAt(ri);
                        if (t != null) {
                            this.owner.applyTileActionNow(t, -2);
                            dirty = true;
                            removed++;
                        }
                    } else if (col.find(ri, true) != null) {
                        Stone ns = this.owner.screen.spawnActor(2, stone.position.x, stone.position.y);
                        ns.layer = 1;
                        ns.column = ci;
                        // In the centre column, a target row above the centre is lowered by one,
                        // which accounts for the centre stone being removed from that same column.
                        ns.row = ci == sc && ri > sr ? ri - 1 : ri;
                        ns.launch(BoardScreen.columnX(ns.column), BoardScreen.rowY(ns.row), 0.2F);
                        ns.setListener(this.owner.reserveHandler, 4);
                    }
                }

                if (dirty) {
                    col.compact();
                    this.owner.requestState(2);
                }
            }
        }

        // This runs for every slot value; a slot other than 67 or 68 scores 0 removed.
        this.owner.addChainScore(removed, 1);
    }
}
