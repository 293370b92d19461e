package com.welrovel.fishcape;

import com.welrovel.game.impl.GLGame;

/**
 * Results of an arcade game: the board's final score, kept in the local arcade table and, once
 * signed in, sent to the arcade leaderboard. Home, replay and the hall of fame are routed by
 * BaseMenuScreen.
 */
public final class ResultScreen extends BaseMenuScreen {
   /** The arcade leaderboard, as FameDialog loads it. */
   static final String ARCADE_LEADERBOARD = "CgkIhcKEu4IDEAIQGA";

   final long score;

   public ResultScreen(GLGame game, GameScreen screen, BoardScreen board) {
      super(game, screen, board, true);
      fameButton = uiLayer.addSlot((getLeft()+getRight())/2.f, 3.f);
      GameScreen.startBobbing(fameButton, 2.f);

      score = board.totalScore;
      screen.spawnNumberEffect(4096, score, 1.f, (getLeft()+getRight())/2.f, 13.f);
      screen.scoreStore.addArcadeScore(score);
   }

   /**
    * Runs once signed in.
    */
   @Override public void onSignedIn() {
      gameHelper.c().b(ARCADE_LEADERBOARD, score);
   }
}
