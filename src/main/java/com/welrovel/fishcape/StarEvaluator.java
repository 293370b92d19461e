package com.welrovel.fishcape;

public final class StarEvaluator extends SpawnConfig {

   protected StarEvaluator() { }

   @Override
   public int evaluate(BoardScreen screen) {
      // Only valid for a LevelScene. Any other screen throws ClassCastException.
      LevelScene level = (LevelScene) screen;
      int movesLeft = level.moveLimit - level.releasedCount;

      // Update moves display
      if (level.movesCounter != null && level.movesCounter.displayValue != movesLeft) {
         level.movesCounter.moveTo(movesLeft, 0.1f);

         // Fewer than two moves left, so the counter and star icon bump as a warning.
         if (movesLeft < 2) {
            level.movesCounter.startRecoil(5.f);
            level.starIcon.startRecoil(5.f);
         }
      }

      // Returns 3 when the board is empty, 2 when moves run out or play is stuck, and 0 to
      // continue. An empty board is checked first, so clearing it on the last move wins.
      if (level.occupiedSlots == 0) {
         // Nothing left on the board
         return 3;
      } else if (movesLeft < 0 || movesLeft == 0 && !level.hasBonusTile) {
         // Ran out of moves
         return 2;
      }

      // There are ice blocks remaining
      if (level.iceCount > 0) {
         return 0;
      }

      // There are stones remaining
      if (level.stoneCount > 0) {
         return 0;
      }

      // Check if level is stuck
      boolean canProceed = true;

      // If tiles of some kind remain but none of that kind is ready
      // to be banished, the level is stuck
      for (int i = 0; i < 7; ++i) {
         if (level.tileCounts[i][0] != 0) {
            // A kind is ready with at least 3 tiles, one pressured, and not all in stones. For
            // example, 4 total, 1 pressured and 4 in stones is not ready.
            if ((level.tileCounts[i][0] >= 3 && level.tileCounts[i][1] > 0 && level.tileCounts[i][2] < level.tileCounts[i][0])) {
               // There is a ready tile of this type
               return 0;
            } else {
               // Tiles of this type remain, but none is ready
               canProceed = false;
            }
         }
      }

      if (canProceed) {
         // Nothing is blocking the board
         return 0;
      } else {
         // Probably a deadlock was found
         return 2;
      }
   }
}
