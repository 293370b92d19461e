package com.welrovel.fishcape;

/**
 * Posted by the help button; when the handler runs it, it opens dialog 4 on the game.
 */
final class ShowDialogRunnable
  implements Runnable
{
  final QuestScene scene;
  
  ShowDialogRunnable(QuestScene paramQuestScene)
  {
    this.scene = paramQuestScene;
  }
  
  @Override
  public final void run()
  {
    this.scene.glGame.showDialog(4);
  }
}
