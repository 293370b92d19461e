package com.welrovel.fishcape;

/**
 * When run, it asks the game to show dialog 4.
 */
final class ShowDialogTask2 implements Runnable {
   final LevelScene levelScene;

   ShowDialogTask2(LevelScene theScreen) {
      levelScene = theScreen;
   }

   @Override public void run() {
      levelScene.glGame.showDialog(4);
   }
}
