package com.welrovel.fishcape;

import com.welrovel.game.impl.GLGame;

/**
 * Arcade board: rows keep dropping in under DefaultSpawnConfig until the board is full, then the
 * run-out clears it and ResultScreen shows the score.
 */
public final class LevelScreen extends BoardScreen {
   // All arcade boards share one DefaultSpawnConfig; it holds no per-game state.
   public static final SpawnConfig rule = new DefaultSpawnConfig();

   public LevelScreen(GLGame game, GameScreen screen) {
      super(game, screen);

      setupEffects();

      // Offers the short lesson when an arcade game starts; the dialog is posted to the handler
      // rather than shown inside the constructor.
      game.getHandler().post(new ShowTutorialTask(this));
   }

   /**
    * reset() clears rules, so they are set again here.
    */
   @Override public void setupEffects() {
      super.setupEffects();

      rules = rule;
   }

   /**
    * A full board ends the game: the run-out clears it and then sends event 3.
    */
   @Override public boolean checkEnded() {
      beginBonus();
      return true;
   }
}
