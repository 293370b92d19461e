/*
 * Runnable posted by LevelScene's constructor; running it asks the game to show dialog 4.
 */
package com.welrovel.fishcape;

final class ShowLevelHelpTask implements Runnable {
   final LevelScene levelScene;

   ShowLevelHelpTask(LevelScene theScreen) {
      levelScene = theScreen;
   }

   @Override public void run() {
      levelScene.glGame.showDialog(4);
   }
}
