/*
 * Holds up to ten stones in a fixed array ordered by row, with rows renumbered so that each stone
 * sits one row above the one before it. insert finds a slot with findInsertIndex, shifts later
 * stones up and renumbers from that point with reindexFrom, and remove shifts them back down the
 * same way. takeAt and removeAt only null a slot, leaving a hole that reindexFrom or compact
 * closes later. A stone renumbered to row 10 or beyond is passed to the screen's
 * applyTileActionNow with -3 and dropped from the list.
 */
package com.welrovel.fishcape;

public final class SlotList {
    final BoardScreen screen;
    public Stone[] items;
    public int count;
	/**
	 * This value is written into each inserted stone's column; it does not limit size, since the
	 * array is fixed at 10.
	 */
	public int capacity = 0;

    public SlotList(BoardScreen screen, int capacity) {
        this.screen = screen;
        this.items = new Stone[10];
        this.count = 0;
        this.capacity = capacity;
    }

	// Finds the slot index for the given row, or -1 when the list is empty.
	private int findInsertIndex(int row) {
		if (count == 0) return -1;
		if (row < 0) return 0;
		if (row >= 10) {
			return count;
		} else {
			// Scans down from min(row, count-1). A lower-row stone ends the scan only if settled
			// (timeLeft 0 or minRow set) or low enough: row 3 needs position.y >= (10-3)*2-2 = 12.
			int index = row < count ? row : count - 1;
			while (index >= 0) {
				Stone t = items[index];
				if (t != null) {
					if (t.row == row) {
						return index;
					} else if (t.row < row) {
						if (t.timeLeft==0 || t.minRow != -1) {
							return index + 1;
						}
						if (t.position.y >= ((10 - row) * 2 - 2)) {
							return index + 1;
						}
					}
				}
				index--;
			}
			return 0;
		}
	}

	public final int insert(Stone tile, int row) {
        // Inserts are refused when the list holds 10 stones or the stone is in state 1048580. The
        // row is clamped to the range 0 to 10.
        if (this.count == 10) return -1;
		if (row < 0) row = 0; else if (row > 10) row = 10;
		if (tile.state == 1048580) return -1;

		int index = findInsertIndex(row);
		if (index<0) index=0;
		// Stones shift right to open the slot. For example, with rows 0, 1, 2 and a request for
		// row 5, the index is 3, and reindexFrom renumbers the new stone to row 3, which is then
		// returned.
		for(int i=this.count;i>index;i--) {
			this.items[i]=this.items[i-1];
		}
		this.items[index] = tile;
		tile.row = row;
		tile.column = capacity;
		this.count++;
		tile.snapToCell();
		reindexFrom(index);
		// The stone can enter that state during snapToCell or reindexFrom, so it is checked again
		// after both.
		if (tile.state==1048580) return -1;
		return tile.row;
	}

    public final Stone find(int row, boolean mustBeFree) {
        Stone tile = null;
        int index = indexOf(row);
        if (index != -1) {
            tile = this.items[index];
            // With mustBeFree, a stone whose path is not clear counts as absent.
            if (mustBeFree && !tile.isPathClear()) tile = null;
        }
        return tile;
    }

    public final Stone remove(Stone tile) {
        for (int i = 0; i < this.count; i++) {
            if (this.items[i] == tile) {
                // Later stones shift down one slot, and reindexFrom lowers their rows to match.
                count--;
				for(int j=i;j<count;j++)
					this.items[j]=this.items[j+1];
				this.items[count] = null;
				reindexFrom(i);
                return tile;
            }
        }
        return null;
    }

    public final void reindexFrom(int start) {
        int count = this.count;
		if (count == 0) return;

        // The count may shrink while compacting, so it is read on every pass.
        for (int i = start; i < this.count; i++) {
            Stone tile = this.items[i];
            // A hole left by takeAt is squeezed out, and the same index is retried against the
            // compacted array.
            if (tile == null) {
				compact();
				i--;
				continue;
			}

            int row;
            if (i == 0) {
                row = 0;
			} else {
				// Rows run on from the previous stone, so gaps in row numbers close whenever
				// reindexing passes through.
				row = items[i - 1].row + 1;
				if (row >= 10) {
					// Everything past the last row falls out of the list.
					for (int j = i; j < this.count; j++) {
						Stone carry = this.items[j];
						if (carry != null) {
							this.items[j] = null;
							screen.applyTileActionNow(carry, -3);
						}
					}
					this.count = i;
					return;
				}
			}

			tile.setRow(row);
		}
    }

	public final boolean compact() {
		boolean changed = false;
		int write = 0;
		int firstHole = -1;
		// A stable pass that moves stones left over holes while keeping their order.
		for (int read = 0; read < count; read++) {
			if (items[read] != null) {
				if (write != read) {
					if (firstHole == -1) firstHole = write;
					items[write] = items[read];
				}
				write++;
			}
		}
		for (int i = write; i < count; i++) items[i] = null;
		count = write;
		// Rows are renumbered only if some stone moved. Holes only at the end just shrink count
		// and return false.
		if (firstHole != -1) {
			reindexFrom(0);
			changed = true;
		}
		return changed;
	}

	public final Stone removeAt(int row) {
		return takeAt(indexOf(row));
	}

	public final Stone takeAt(int index) {
        Stone tile = null;
        if (index != -1) {
			tile = items[index];
            // The slot is nulled without shifting or lowering count, so the hole stays until
            // reindexFrom or compact runs.
            items[index] = null;
        }
        return tile;
    }

    public final int indexOf(int row) {
		int index = findInsertIndex(row);
        // Only an exact row match counts; the nearest insert position alone gives -1.
        return (index >= 0 && index < this.count && items[index] != null && items[index].row == row) ? index : -1;
    }
}
